/*
 * A player view for list rows with a playback-speed picker, no tiny window, no HD or list buttons,
 * and a back button shown only in full screen. Speed options sit in parallel structures indexed by
 * the INDEX_SPEED constants: the speeds array, the speedLabel strings and the popup's four text
 * views routed through onClick. Dragging the progress bar seeks at once and shows the loading
 * spinner when the target lies past what has been buffered.
 */
package com.zt.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.cmstopcloud.librarys.utils.DensityUtil;
import com.zt.player.ijk.widget.media.IjkPlayerSettings;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 列表中使用的播放器
 */
public class ListIjkVideoView extends StandardIjkVideoView {
    /**
     * Playback rates in the same order as speedLabel and the INDEX_SPEED constants.
     */
    private float[] speeds = new float[]{1f, 1.25f, 1.5f, 2f};
    private boolean isKeepThumbShow;
    private static final int INDEX_SPEED_1_0 = 0;  //1.0
    private static final int INDEX_SPEED_1_25 = 1; //1.25
    private static final int INDEX_SPEED_1_5 = 2;   //1.5
    private static final int INDEX_SPEED_2_0 = 3;   //2.0
    private String[] speedLabel;

    public ListIjkVideoView(Context context) {
        super(context);
    }

    public ListIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void initView() {
        super.initView();
        // Hidden in list mode; the full-screen overrides below show it and hide it again.
        backBtn.setVisibility(View.GONE);
        speedLabel = new String[]{
                getContext().getString(R.string.speed_1),
                getContext().getString(R.string.speed_1_25),
                getContext().getString(R.string.speed_1_5),
                getContext().getString(R.string.speed_2_0)
        };
    }

    @Override
    public void startWindowFullscreen(boolean isLand, boolean statusBar, int type) {
        super.startWindowFullscreen(isLand, statusBar, type);
        backBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void exitWindowFullscreen(int type) {
        super.exitWindowFullscreen(type);
        backBtn.setVisibility(View.GONE);
    }

    @Override
    protected boolean usingDefaultFullScreenWay() {
        return true;
    }

    @Override
    protected boolean isSupportTinyWindow() {
        return false;
    }

    protected boolean isKeepThumbShow() {
        return isKeepThumbShow;
    }

    protected boolean isSupportHdBtn() {
        return false;
    }

    protected boolean isSupportSpeed() {
        return true;
    }

    protected boolean isSupportListBtn() {
        return false;
    }


    public void setKeepThumbShow(boolean isKeepThumbShow) {
        this.isKeepThumbShow = isKeepThumbShow;
    }

    @Override
    protected IjkPlayerSettings getSettings() {
        IjkPlayerSettings settings = new IjkPlayerSettings();
        settings.setEnableSurfaceView(false);
        settings.setEnableTextureView(true);
        return settings;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first; the speed button then toggles the popup and each option
        // applies its rate.
        if (v.getId() == getSpeedBtnId()) {
            handleSpeedClick();
        } else if (v.getId() == R.id.tv_speed_1) {
            onSpeedClick(INDEX_SPEED_1_0);
        } else if (v.getId() == R.id.tv_speed_1_25) {
            onSpeedClick(INDEX_SPEED_1_25);
        } else if (v.getId() == R.id.tv_speed_1_5) {
            onSpeedClick(INDEX_SPEED_1_5);
        } else if (v.getId() == R.id.tv_speed_2_0) {
            onSpeedClick(INDEX_SPEED_2_0);
        }
    }

    /**
     * Updates the speed label, applies the rate only when the underlying player is an
     * IjkMediaPlayer, then closes the popup; does nothing without a speed view.
     */
    void onSpeedClick(int position) {
        if (speedView == null)
            return;
        speedView.setText(speedLabel[position]);
        if (mMediaPlayer != null && mMediaPlayer instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) mMediaPlayer).setSpeed(speeds[position]);
        }
        speedPopupWindow.dismiss();
    }

    private void handleSpeedClick() {
        if (speedPopupWindow == null)
            return;
        // isKeepBottomShow is set true when the popup opens and false when this button closes it.
        if (speedPopupWindow.isShowing()) {
            speedPopupWindow.dismiss();
            isKeepBottomShow = false;
        } else {
            isKeepBottomShow = true;
            showSpeedPopupWindow();
        }
    }

    @Override
    protected void changeProgressView(String stringForTime, int newPosition) {
        // A zero duration would divide by zero below, so nothing is done until the length is
        // known.
        if (getDuration() == 0) {
            return;
        }
        if (mCurrentState == 1 || mCurrentState == -1)
            return;
        currentTimeText.setText(stringForTime);
        // Whole-number percent of the length; for example 30000 of 120000 gives 25, which also
        // sets the seek bar.
        int percentage = newPosition * 100 / getDuration();
        seekBar.setProgress(percentage);
        startProgressTimer();
        seekTo(newPosition);
        // The spinner shows while the target lies past the buffered share, such as 25 against 10
        // buffered, and hides otherwise.
        if (getBufferedPercentage() < percentage) {
            loadingProgressBar.setVisibility(VISIBLE);
        } else {
            loadingProgressBar.setVisibility(GONE);
        }
    }

    protected void showSpeedPopupWindow() {
        // measure(0, 0) passes UNSPECIFIED specs, so the popup content reports its natural size
        // before it is placed.
        speed_root_view.measure(0, 0);
        int linearHeight = speed_root_view.getMeasuredHeight();//获取到ppwindow内部的View的高度
        int linearWidth = speed_root_view.getMeasuredWidth();
        int viewCoor[] = new int[2];
        speedView.getLocationOnScreen(viewCoor);//获得点击View的位置，相对于屏幕位置
        // Centres the popup over the speed button and places it 6 dp above; for example a button
        // at x 500 with width 100 and a popup width of 200 gives x 450.
        speedPopupWindow.showAtLocation(speedView, Gravity.NO_GRAVITY,
                viewCoor[0] + speedView.getWidth() / 2 - linearWidth / 2,
                viewCoor[1] - linearHeight - DensityUtil.dip2px(getContext(), 6));

    }


}
