/*
 * Checks behaviour shared by BaseActivity and BaseFragment through two minimal subclasses. It
 * covers permission checks and the callback for denied permissions, the back key finishing an
 * activity, and the order in which a fragment's hooks run. PlainActivity leaves every hook empty,
 * so only base-class code acts. OrderFragment records each hook call by name.
 */
package com.drabetro.cloud.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    public static class PlainActivity extends BaseActivity {
        @Override
        protected int getLayoutId() {
            // A platform layout is used, so the test needs no app resources.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void afterViewInit() {
        }

        @Override
        public void onClick(View v) {
        }
    }

    public static class OrderFragment extends BaseFragment {
        /**
         * Hook names in the order the base class calls them.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Kept so the test can check that initView received the same view the base class stores as
         * currentView.
         */
        View viewGiven;

        @Override
        protected int getLayoutId() {
            calls.add("getLayoutId");
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
            calls.add("initData");
        }

        @Override
        protected void initView(View view) {
            calls.add("initView");
            viewGiven = view;
        }

        @Override
        protected void afterViewInit() {
            calls.add("afterViewInit");
        }

        @Override
        public void onClick(View v) {
        }
    }

    @Test
    public void checkPermsAsksWithCode100AndReportsTheDenied() {
        PlainActivity activity = Robolectric.buildActivity(PlainActivity.class).setup().get();
        // Only CAMERA is granted. checkPerms therefore returns true for CAMERA alone, and false
        // once RECORD_AUDIO is added; the false case sends a request with code 100.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<List<String>> reported = new ArrayList<>();
        activity.setPermissionCallback(reported::add);

        assertTrue(activity.checkPerms(new String[]{Manifest.permission.CAMERA}));
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        assertFalse(activity.checkPerms(perms));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));

        // A result with any other request code, here 7, must not reach the callback. With code
        // 100, the callback gets only the denied entries: for the granted and denied pair that is
        // a single list holding RECORD_AUDIO.
        activity.onRequestPermissionsResult(7, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(reported.isEmpty());
        activity.onRequestPermissionsResult(100, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList(Arrays.asList(Manifest.permission.RECORD_AUDIO)), reported);
    }

    @Test
    public void backKeyClosesTheScreenWhenNoVideoIsFullscreen() {
        PlainActivity activity = Robolectric.buildActivity(PlainActivity.class).setup().get();
        // With no fullscreen video, the back key finishes a plain activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fragmentRunsInitDataBeforeInflatingThenInitViewThenAfterViewInit() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OrderFragment fragment = new OrderFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // initData runs before getLayoutId, that is, before the view is inflated, so code placed
        // in initData cannot rely on views.
        assertEquals(Arrays.asList("initData", "getLayoutId", "initView", "afterViewInit"), fragment.calls);
        // Attaching the fragment also fills currentView with the inflated view and currentActivity
        // with the host.
        assertSame(fragment.currentView, fragment.viewGiven);
        assertSame(host, fragment.currentActivity);
    }
}
