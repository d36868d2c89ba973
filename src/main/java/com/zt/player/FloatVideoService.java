/*
 * Hosts one floating player window above all pages, driven by events from the default EventBus
 * delivered on the main thread. Creating the window moves the given player view out of its page
 * layout into a WindowManager overlay and keeps the old parent so the view can be put back later.
 * wmParams holds the window position and is shared by dragging, full-screen switching and
 * restoring; originWmX/originWmY keep the last position so a return from full screen lands where
 * the window was. The static instance points at the running service from onCreate until its own
 * onDestroy.
 */
package com.zt.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 悬浮在最上面的播放器，不会随页面跳转而跳转
 */
public class FloatVideoService extends Service implements View.OnTouchListener {
    private static final int DISTANCE = 0;//window与view边界的间距
    /**
     * Cleared in onDestroy only if it still refers to this service, so a reference set by another
     * instance is kept.
     */
    public static FloatVideoService instance;
    public StandardIjkVideoView videoView;
    private WindowManager.LayoutParams wmParams;
    protected WindowManager mWindowManager;
    private float xInScreen;//起始的X在屏幕上的位置
    private float yInScreen;
    private float xInView;//起始的X在视图上的位置
    private float yInView;
    private int originWmX, originWmY;//保存原来的悬浮窗口位置
    private ViewParent parent;
    protected boolean isTinyFullScreen;//小窗口是否为全屏
    /**
     * Whether the player was playing when the window was hidden, so showing it again resumes only
     * in that case.
     */
    private boolean isPrevPlaying = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        destroyTinyView();
        if (instance == this) {
            instance = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBFloatVideoEntity eventMessage) {
        onFloatVideoAction(eventMessage);
    }

    public void onFloatVideoAction(EBFloatVideoEntity eventMessage) {
        // Each known type code calls one window action; any other code is ignored.
        switch (eventMessage.type) {
            case 1386:
                createTinyView(eventMessage.ijkVideoView, DISTANCE, DISTANCE);
                break;
            case 1389:
                destroyTinyView();
                break;
            case 1391:
                hideTinyView();
                break;
            case 1392:
                showTinyView();
                break;
            case 1390:
                changeToTinyFullScreen();
                break;
            case 1387:
                backToNormalView();
                break;
            case 1388:
                backToNormalTinyView();
                break;
        }
    }

    /**
     * 从父布局移除
     */
    private void removeFromParent(View videoView) {
        if (videoView.getParent() != null && videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
    }

    /**
     * 创建一个小窗口
     */
    private void createTinyView(StandardIjkVideoView videoView, int x, int y) {
        this.videoView = videoView;
        // The parent has to be read before removeFromParent detaches the view, or backToNormalView
        // would have nowhere to return it.
        parent = videoView.getParent();
        removeFromParent(videoView);

        wmParams = new WindowManager.LayoutParams();
        //设置window type
        wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0新特性
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        //设置图片格式，效果为背景透明
        wmParams.format = 1;
        //设置Window flag
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With TOP|RIGHT gravity, x is the gap from the right edge of the screen and y the gap
        // from the top, which updateViewPosition relies on.
        wmParams.gravity = Gravity.TOP | Gravity.RIGHT;
        wmParams.width = videoView.tinyVideoWidth;
        wmParams.height = videoView.tinyVideoHeight;
        wmParams.x = x;
        wmParams.y = y;
        //显示myFloatView图像
        mWindowManager.addView(videoView, wmParams);
        videoView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mWindowManager.updateViewLayout(videoView, wmParams);
        videoView.setTinyWindowTouchListener(this);
        // The view's tiny full-screen button switches between the two modes according to
        // isTinyFullScreen.
        videoView.setTinyFullScreenBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTinyFullScreen) {
                    backToNormalTinyView();
                } else {
                    changeToTinyFullScreen();
                }
            }
        });
    }

    private void backToNormalTinyView() {
        isTinyFullScreen = false;
        // Switches the view's full-screen state back, then opens a fresh window at the position
        // saved by changeToTinyFullScreen.
        videoView.handleFullScreenBtnClick();
        createTinyView(videoView, originWmX, originWmY);
    }

    protected void changeToTinyFullScreen() {
        // Saved before the window is left so backToNormalTinyView can reopen it in the same place.
        originWmX = wmParams.x;
        originWmY = wmParams.y;
        // If the hosting activity is finishing there is no page to return to, so the floating
        // window stays as it is.
        if (!CTUtils.isActivityFinishing(videoView.getContext())) {
            isTinyFullScreen = true;
            backToNormalView();
            videoView.handleFullScreenBtnClick();
        }
    }

    /**
     * 回到竖屏
     */
    private void backToNormalView() {
        // Removed immediately so the view has no parent when it is added back to the page layout
        // below.
        mWindowManager.removeViewImmediate(videoView);
        if (parent != null) {
            // If the page is finishing, the view is not put back and its cached data is cleared
            // instead; with no saved parent the view stays detached.
            if (CTUtils.isActivityFinishing(videoView.getContext())) {
                videoView.clearCacheData();
            } else {
                ((ViewGroup) parent).addView(videoView, new ViewGroup.LayoutParams(videoView.getOriginWidth(), videoView.getOriginHeight()));
            }
        }
    }

    /**
     * 移除悬浮窗
     */
    private void destroyTinyView() {
        // Only acts while the view is in tiny-window mode; otherwise nothing is removed.
        if (videoView == null || !videoView.isTinyWindow) {
            return;
        }
        videoView.clearCacheData();
        mWindowManager.removeViewImmediate(videoView);
        removeFromParent(videoView);
    }

    private void hideTinyView() {
        if (videoView == null || !videoView.isTinyWindow) {
            return;
        }
        // Read before pause so the stored flag reflects the state before hiding.
        isPrevPlaying = videoView.isPlaying();
        videoView.setVisibility(View.GONE);
        videoView.pause();
    }

    private void showTinyView() {
        if (videoView == null || !videoView.isTinyWindow) {
            return;
        }
        videoView.setVisibility(View.VISIBLE);
        if (isPrevPlaying) {
            videoView.handleStartBtnClick();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //获取相对屏幕的坐标，即以屏幕左上角为原点
        xInScreen = event.getRawX();
        // The status bar height is taken off so the y values used in updateViewPosition start
        // below the status bar.
        yInScreen = event.getRawY() - CTUtils.getStatusBarHeight(this);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Each press records the window position and the touch point inside the view;
                // later moves are measured from these.
                originWmX = wmParams.x;
                originWmY = wmParams.y;
                //获取相对View的坐标，即以此View左上角为原点
                xInView = event.getX();
                yInView = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition(); //移动View
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        return false;
    }

    /**
     * 更新小浮窗状态
     */
    private void updateViewPosition() {
        //更新浮动窗口位置参数
        wmParams.y = (int) (yInScreen - yInView); //view相对于屏幕顶部的y坐标

        //右边距
        wmParams.x = (int) (CTUtils.getScreenWidth(this) - xInScreen - (videoView.getWidth() - xInView));

        // Example: screen width 1080, xInScreen 700, view width 400, xInView 100 gives x = 1080 -
        // 700 - 300 = 80, so the right edge sits 80 px from the screen edge; yInScreen 440 with
        // yInView 40 gives y = 400. With DISTANCE at 0, any change of at least one pixel redraws
        // the window.
        if (Math.abs(wmParams.x - originWmX) > DISTANCE || Math.abs(wmParams.y - originWmY) > DISTANCE) {
            mWindowManager.updateViewLayout(videoView, wmParams); //刷新显示
        }

        //保存上次坐标,下次移动时计算位移增量
        originWmY = wmParams.y;
        originWmX = wmParams.x;
    }
}
