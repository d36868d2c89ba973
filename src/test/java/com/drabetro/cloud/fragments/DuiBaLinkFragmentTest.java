/*
 * Checks that DuiBaLinkFragment first loads its "url" argument unchanged. After a member signs in
 * through LoginActivity it reloads that address with member parameters added. Sign-in uses the
 * server's reader account, and the test waits until the login screen finishes.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.ctmediacloud.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DuiBaLinkFragmentTest {
    private static final String URL = "http://127.0.0.1/duiba/autologin";
    private DuiBaLinkFragment fragment;

    @After
    public void tearDown() throws Exception {
        // Removes the fragment from the default EventBus so it gets no events once this test is
        // over.
        EventBus.getDefault().unregister(fragment);
        StandInServer.clear();
    }

    @Test
    public void pageReloadsWithTheMembersParametersAfterSignIn() throws Exception {
        StandInServer.start();
        Bundle bundle = new Bundle();
        bundle.putString("url", URL);
        fragment = new DuiBaLinkFragment();
        fragment.setArguments(bundle);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WebView webView = fragment.getView().findViewById(R.id.web_webview);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());

        // The login screen is started through ActivityUtils, then built from the recorded intent
        // so its form can be filled in.
        ActivityUtils.startLoginActivity(activity, LoginType.LOGIN);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_name)).setText("reader");
        ((EditText) login.findViewById(R.id.login_password)).setText("reader123");
        login.findViewById(R.id.login_button).performClick();
        // Login finishes its activity after the server answers, so the test waits on isFinishing
        // before reading the WebView.
        StandInServer.waitFor(login::isFinishing);

        String reloaded = shadowOf(webView).getLastLoadedUrl();
        // The redirect parameter is the page address URL-encoded twice.
        String redirect = URLEncoder.encode(URLEncoder.encode(URL, "UTF-8"), "UTF-8");
        // Only the text up to "&time=" is compared, so the time value is not checked; memberid
        // 1001 is the account that signed in.
        assertTrue(reloaded, reloaded.startsWith(URL + "?modules=start%3A1&memberid=1001&redirect=" + redirect + "&time="));
    }
}
