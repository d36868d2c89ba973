/*
 * Abstract activity base that fixes the startup order for subclasses. onCreate registers the
 * activity with AppManager, runs the setWindowFlag hook, sets the layout and then, when checkPerm
 * allows, runs startNormalWork: switchLang, initData, initView and afterViewInit in that order. It
 * also adds swipe-to-close through a GestureDetector, back-key handling that defers to the video
 * player, toast and navigation helpers, and runtime-permission helpers. checkPerms requests
 * permissions with ASK_FOR_PERMISSION, and the result comes back through
 * onRequestPermissionsResult to the registered PermissionCallback. Umeng session tracking is
 * paired in onResume and onPause.
 */
package com.drabetro.cloud.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.drabetro.ctmediacloud.OpenCmsClient;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppManager;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zt.player.IjkVideoPlayerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseActivity extends Activity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {
    protected ImageLoader imageLoader;
    protected Handler doubleHandler = new Handler();
    protected boolean boolDoubleClick = true;
    //是否是夜间模式
    protected boolean mNightOrDay = false;

    /**
     * 判断运行时是否需要检查权限
     *
     * @return 默认不检查
     */
    protected boolean checkPerm() {
        // Returning true makes onCreate call startNormalWork at once; an override that returns
        // false skips that call in onCreate.
        return true;
    }

    //设置 window属性
    protected void setWindowFlag() {
    }

    /**
     * Built in onCreate with this activity as its listener; onTouch feeds events into it.
     */
    protected GestureDetector gestureDetector;
    protected Activity activity;

    /**
     * Codes read from the "language" setting; any other stored value leaves the locale as it is.
     */
    private static final int CHINESE = 0;
    private static final int KOREAN = 1;

    /**
     * Request code used by checkPerms; onRequestPermissionsResult ignores results that carry any
     * other code.
     */
    protected final static int ASK_FOR_PERMISSION = 100;
    protected final static String CAMERA_PERM = Manifest.permission.CAMERA;
    protected final static String STORAGE_PERM = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    protected final static String RECORD_PERM = Manifest.permission.RECORD_AUDIO;
    protected final static String DEVICE_PERM = Manifest.permission.READ_PHONE_STATE;
    protected final static String LOCATION_PERM = Manifest.permission.ACCESS_FINE_LOCATION;


    /**
     * 获取布局ID
     *
     * @return
     */
    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void afterViewInit();

    /**
     * Kept so that startNormalWork can pass the creation bundle to initData even when it runs
     * later than onCreate.
     */
    protected Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this runs before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // This registration is undone by finishActi and onDestroy, both of which call
        // finishActivity on the same manager.
        AppManager.getAppManager().addActivity(this);


        // The hook runs before setContentView, so flags set here are already in place when the
        // layout is attached.
        setWindowFlag();

        setContentView(getLayoutId());
        imageLoader = ImageLoader.getInstance();
        gestureDetector = new GestureDetector(this, this);
        activity = this;
        this.savedInstanceState = savedInstanceState;
        if (checkPerm()) {
            startNormalWork();
        }
    }

    /**
     * 开始进行正常工作
     */
    protected void startNormalWork() {
        // The locale is switched first, so strings that initData and initView load from resources
        // use the chosen language.
        switchLang();
        initData(savedInstanceState);
        initView();
        afterViewInit();
    }

    /**
     * 切换语言
     */
    protected void switchLang() {
        XmlUtils instance = XmlUtils.getInstance(this);
        // The default of 1000 matches neither CHINESE nor KOREAN, so when no language has been
        // saved the configuration's locale is not touched.
        int settingLang = instance.getKeyIntValue("language", 1000);
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (settingLang == KOREAN) {
            config.locale = Locale.KOREA;
        }
        if (settingLang == CHINESE) {
            config.locale = Locale.CHINESE;
        }
        // The configuration object comes from getResources and is changed in place, then pushed
        // back together with the current display metrics.
        resources.updateConfiguration(config, dm);
    }

    protected void finishActi(Activity activity, int animType) {
        AppManager.getAppManager().finishActivity(activity);
        // An animType of -1 finishes the activity without setting a transition animation.
        if (animType != -1) {
            AnimationUtil.setActivityAnimation(this, animType);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    protected void finishAllActi() {
        AppManager.getAppManager().finishAllActivity();
    }

    protected void startActi(Class<?> cls) {
        // Delegates with a null bundle, so no extras are added to the intent.
        startActi(null, cls);

    }

    protected void startActi(Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(BaseActivity.this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);

    }

    /**
     * 关闭键盘事件
     */
    protected void closeKeyboard() {
        try {
            // The keyboard is hidden only when the window's soft-input mode is unspecified; the
            // catch covers getCurrentFocus returning null when no view has focus.
            if (getWindow().getAttributes().softInputMode == LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(BaseActivity.this.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (NullPointerException ignored) {

        }
    }

    protected void openKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(BaseActivity.this.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown, so this
        // opens it only when it is closed.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean dispatchKeyEvent(android.view.KeyEvent event) {
        // Volume up, volume down and menu are not passed to super.dispatchKeyEvent, so neither the
        // views nor onKeyDown see them; returning false reports them as unhandled.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                return false;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return false;
            case KeyEvent.KEYCODE_MENU:
                return false;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int resId) {
        // The cast is unchecked here, so a wrong target type fails with ClassCastException where
        // the caller assigns the result.
        return (T) findViewById(resId);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Either event can be null, and the swipe distances below need both.
        if (e1 == null || e2 == null) {
            return false;
        }
        // Distances are truncated to whole pixels; positive mSwipeA means rightward and positive
        // mSwipeB downward.
        int mSwipeA = (int) ((e2.getX() - e1.getX()));
        int mSwipeB = (int) (e2.getY() - e1.getY());
        // 力度在X轴大于Y轴
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            // 左右滑动距离比上下滑动距离多出200像素以上
            if (Math.abs(velocityX) > 0 && Math.abs(mSwipeA) - Math.abs(mSwipeB) > 200) {

                finishActi(BaseActivity.this, 1);
                AnimationUtil.setActivityAnimation(this, 1);

            }
        }
        // The fling is never reported as consumed.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only views that register this activity as their OnTouchListener reach the gesture
        // detector.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * 短时间显示Toast
     *
     * @param message
     */
    protected void showToast(int message) {
        // The int is a string resource id, resolved with getString before it is shown.
        ToastUtils.show(BaseActivity.this, getString(message));
    }

    /**
     * 短时间显示Toast
     *
     * @param message
     */
    protected void showToast(String message) {
        ToastUtils.show(BaseActivity.this, message);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            //视频
            //如果退出全屏，则只会退出全屏不会关闭Activity
            if (IjkVideoPlayerManager.getInstance().onBackKeyPressed()) {
                return true;
            }

            // The activity is finished through AppManager, and super.onKeyDown still runs for the
            // back key afterwards.
            finishActi(BaseActivity.this, 1);
        }
        return super.onKeyDown(keyCode, event);


    }

    /**
     * @param context :在哪里开的请求就在哪里结束
     * @param client
     */
    protected void cancleApiRequest(Context context, AsyncHttpClient client) {
        if (client != null) {
            // Passing true lets requests that are already running be interrupted as well as
            // pending ones; a null client is ignored.
            client.cancelRequests(context,true);
        }
    }


    /**
     * 情况所有的网络请求
     */
    protected void cancelApiRequest(OpenCmsClient client) {
        if (client != null) {
            client.cancelRequests();
        }
    }

    /**
     * 返回给定权限内被拒绝的权限
     *
     * @param perms
     * @return perms为空则返回null
     */
    protected List<String> getDeniedPerms(String[] perms, boolean show) {
        // Null or empty input gives null, not an empty list; any other input gives a non-null list
        // that may be empty.
        if (perms == null || perms.length == 0) {
            return null;
        }
        List<String> checkList = new ArrayList<>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                // With show true, every permission that is not granted is returned.
                if (show) {
                    checkList.add(perm);
                } else {
                    // With show false, a denied permission is kept only if it is STORAGE_PERM or
                    // if shouldShowRequestPermissionRationale passes for it.
                    if (STORAGE_PERM.equals(perm) || ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                        checkList.add(perm);
                    }
                }
            }
        }
        return checkList;
    }


    /**
     * 运行时权限收回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == ASK_FOR_PERMISSION) {
            List<String> deniedPermList = new ArrayList<>();
            // permissions and grantResults are parallel arrays; an empty grantResults, as after an
            // interrupted request, gives an empty denied list.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermList.add(permissions[i]);
                }
            }
            //权限回调
            if (permissionCallback != null) {
                // The callback runs even when the denied list is empty, so an empty list means all
                // permissions were granted.
                permissionCallback.noPermission(deniedPermList);
            }
        }
    }

    /**
     * 权限回调
     */
    public interface PermissionCallback {
        /**
         * 被拒绝的权限列表
         *
         * @param permList 被拒绝的权限列表
         */
        void noPermission(List<String> permList);
    }

    /**
     * Only one callback is held; setPermissionCallback replaces any earlier one, and while it is
     * null permission results are dropped.
     */
    private PermissionCallback permissionCallback;

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }


    /**
     * 针对6.0+检查权限
     *
     * @param permList 要检查的权限列表
     * @return 是否全部已允许
     */
    protected boolean checkPerms(String[] permList) {
        // Below Android 6.0 permissions are granted at install time, so nothing is checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> deniedPerms = new ArrayList<>();
        for (String perm : permList) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                deniedPerms.add(perm);
            }
        }
        if (deniedPerms.size() > 0) {
            // The full permList is requested, not only the denied entries, and false tells the
            // caller to wait for onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permList, ASK_FOR_PERMISSION);
            return false;
        }
        return true;
    }

    /**
     * umeng统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause are paired so the analytics SDK can measure the
        // session time of each activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
