/*
 * Base for screens that hold fragments. onCreate removes the title bar, registers the activity
 * with AppManager and sets the layout, then runs initData, initView and afterViewInit in that
 * order, so views can be built from data that is already loaded. onDestroy removes the activity
 * from AppManager again. Permission results go to the callback only for BaseActivity's request
 * code.
 */
package com.drabetro.cloud.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.drabetro.ctmediacloud.OpenCmsClient;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppManager;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The FragmentActivity version of BaseActivity, for screens that hold fragments: layout, then
 * initData, initView and afterViewInit.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
    protected Activity activity;
    protected ImageLoader imageLoader;
    private PermissionCallback permissionCallback;

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void afterViewInit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because the window rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(getLayoutId());
        imageLoader = ImageLoader.getInstance();
        // Set before the hooks run so subclasses can use it inside initData and initView.
        activity = this;
        initData(savedInstanceState);
        initView();
        afterViewInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Closes the given activity through AppManager so its list stays in step, and sets the
     * transition on this activity.
     */
    protected void finishActi(Activity activity, int animType) {
        AppManager.getAppManager().finishActivity(activity);
        // Passing -1 finishes the activity without an animation.
        if (animType != -1) {
            AnimationUtil.setActivityAnimation(this, animType);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }

    protected void showToast(int message) {
        ToastUtils.show(this, getString(message));
    }

    protected void cancelApiRequest(OpenCmsClient client) {
        if (client != null) {
            client.cancelRequests();
        }
    }

    protected void closeKeyboard() {
        // With nothing focused there is no window token to hide the keyboard from, so nothing is
        // done.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Calling super first lets the fragments still receive results for requests they made
        // themselves.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == BaseActivity.ASK_FOR_PERMISSION && permissionCallback != null) {
            // The denied list is empty when every permission was granted, so the callback is still
            // called in that case.
            permissionCallback.noPermission(BaseFragment.deniedPerms(permissions, grantResults));
        }
    }

    public interface PermissionCallback {
        void noPermission(List<String> permList);
    }

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }
}
