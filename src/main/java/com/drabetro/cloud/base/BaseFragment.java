package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.drabetro.cloud.fragments.WebFragment;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment template, in the order of BaseActivity: initData runs in onCreate, before the layout
 * of getLayoutId is inflated into currentView; then initView(currentView), and afterViewInit once
 * the view is created.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    protected Activity currentActivity;
    protected View currentView;
    protected ImageLoader imageLoader;
    /**
     * The second-level navigation sits at the top; a topTitleHeight other than -1 then sets the
     * height of the header above it.
     */
    protected boolean secondNavIsTop;
    protected int topTitleHeight = -1;
    /**
     * The host's tabs, handed on to the web view client of a page in this fragment.
     */
    protected WebFragment.TabChangeListener changeViewByLink;

    private PermissionCallback permissionCallback;

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView(View view);

    protected abstract void afterViewInit();

    @Override
    public void onAttach(@NonNull Context context) {
        currentActivity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        initData(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentView = inflater.inflate(getLayoutId(), container, false);
        initView(currentView);
        return currentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterViewInit();
    }

    /**
     * Touches of views that register this fragment are not consumed unless a subclass takes them.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int resId) {
        return (T) currentView.findViewById(resId);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View parent, int resId) {
        return (T) parent.findViewById(resId);
    }

    protected void showToast(String message) {
        ToastUtils.show(currentActivity, message);
    }

    protected void cancelApiRequest(OpenCmsClient client) {
        if (client != null) {
            client.cancelRequests();
        }
    }

    /**
     * Reports the denied ones of the asked permissions (an empty list when all were granted),
     * whatever the request code: fragments hand their results on under codes of their own.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissionCallback != null) {
            permissionCallback.noPermission(deniedPerms(permissions, grantResults));
        }
    }

    static List<String> deniedPerms(String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        return denied;
    }

    public interface PermissionCallback {
        void noPermission(List<String> permList);
    }

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentPause();
    }

    /**
     * Loads the content again, e.g. when its tab is chosen a second time.
     */
    public void reloadData() {
    }

    /**
     * Loads the page of a link tab again.
     */
    public void reloadWebView() {
    }

    /**
     * The tab that holds this fragment became the current one.
     */
    public void onTabResumeFragment() {
    }

    /**
     * The tab that holds this fragment is no longer the current one.
     */
    public void onTabPauseFragment() {
    }

    public void onFragmentResume() {
    }

    public void onFragmentPause() {
    }

    public void setChangeViewByLink(WebFragment.TabChangeListener changeViewByLink) {
        this.changeViewByLink = changeViewByLink;
    }
}
