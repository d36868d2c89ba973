/*
 * Wraps one MediaPlayer (Android's or IjkMediaPlayer, chosen by IjkPlayerSettings) in a view with
 * its own controls. The view moves between three homes: its page, the activity content for
 * fullscreen, and a floating window reached by EventBus posts to FloatVideoService. openVideo
 * builds the player and a fresh drawing surface, and the player callbacks drive changeUIWithState.
 * The mCurrentState field it sets gates pause, seek and position reads. While the video plays, one
 * posted runnable refreshes the bar every second and another hides the controls after
 * CONTROLS_HIDE_DELAY. initView runs from the constructor, so a subclass override of the hooks it
 * calls sees that subclass's fields still unset.
 */
package com.zt.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabetro.common.EBVideoPlayStatusEntity;
import com.zt.player.ijk.widget.media.IjkPlayerSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The plain video view: the picture on a SurfaceView or TextureView, a thumb, a start button, a
 * loading bar and a bottom bar with the current time, seek bar, speed, tiny-window and fullscreen
 * buttons. Its states are ijkplayer's: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing,
 * 4 paused, 5 completed.
 */
public class StandardIjkVideoView extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback, TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener {
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    /**
     * Milliseconds the controls stay shown after showControls before hideControls may hide them.
     */
    private static final int CONTROLS_HIDE_DELAY = 3000;

    /**
     * Null until openVideo and again after releasePlayer, so every use checks it first.
     */
    protected MediaPlayer mMediaPlayer;
    protected int mCurrentState = STATE_IDLE;
    protected OrientationHelper orientationHelper;
    protected ImageView thumbView;
    /**
     * Shown only where it acts: in full screen and in the tiny window (a page has its own back).
     */
    protected View backBtn;
    protected TextView currentTimeText;
    protected SeekBar seekBar;
    protected ProgressBar loadingProgressBar;
    protected TextView speedView;
    protected View speed_root_view;
    protected PopupWindow speedPopupWindow;
    /**
     * Keeps the bottom bar from hiding itself, e.g. while the speed popup is open.
     */
    protected boolean isKeepBottomShow;
    protected boolean isFullScreen;
    protected boolean isTinyWindow;
    /**
     * Set in initView to half the screen width at 16:9; a 1080 px screen gives 540 by 303.
     */
    protected int tinyVideoWidth;
    protected int tinyVideoHeight;

    private FrameLayout surfaceContainer;
    private TextView startBtn;
    private TextView totalTimeText;
    private TextView fullscreenBtn;
    private View bottomView;
    /**
     * Wraps the TextureView's SurfaceTexture; it is only set when the texture path is used.
     */
    private Surface surface;
    private String videoUrl;
    /**
     * Percent (0 to 100) from onBufferingUpdate; openVideo resets it to 0 for each new video.
     */
    private int bufferedPercentage;
    /**
     * Size on the page, recorded by startTinyWindow just before the view is handed to the floating
     * window.
     */
    private int originWidth, originHeight;
    /**
     * Where default fullscreen took the view from. It is non-null only while the view sits in the
     * activity content, and exitWindowFullscreen puts it back there.
     */
    private ViewGroup pageParent;
    private int pageIndex;
    private ViewGroup.LayoutParams pageParams;
    /**
     * Set by whoever hosts the floating window; dispatchTouchEvent calls it only while tiny and
     * not fullscreen.
     */
    private OnTouchListener tinyWindowTouchListener;
    private OnClickListener tinyFullScreenBtnClickListener;

    /**
     * Reschedules itself every second while playing. Once the state leaves PLAYING it stops, and
     * only startProgressTimer starts it again.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState != STATE_PLAYING) {
                return;
            }
            int position = getCurrentPosition();
            int duration = getDuration();
            // A pressed seek bar is left alone so the loop does not fight the user's drag.
            // Position 30000 of duration 120000 gives 3000000 / 120000 = 25. The long math keeps
            // position * 100 from overflowing on long videos.
            if (duration > 0 && !seekBar.isPressed()) {
                seekBar.setProgress((int) (position * 100L / duration));
            }
            seekBar.setSecondaryProgress(bufferedPercentage);
            currentTimeText.setText(stringForTime(position));
            totalTimeText.setText(stringForTime(duration));
            postDelayed(this, 1000);
        }
    };

    private final Runnable hideControls = new Runnable() {
        @Override
        public void run() {
            // Pausing, or the keep flag, leaves the controls up; they only hide while playing.
            if (!isKeepBottomShow && mCurrentState == STATE_PLAYING) {
                bottomView.setVisibility(GONE);
                startBtn.setVisibility(GONE);
            }
        }
    };

    public StandardIjkVideoView(Context context) {
        this(context, null);
    }

    public StandardIjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StandardIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        // The layout must be inflated into this view before any findViewById below can find its
        // children.
        inflate(getContext(), R.layout.player_standard_video, this);
        orientationHelper = new OrientationHelper(getContext());
        surfaceContainer = findViewById(R.id.player_surface_container);
        thumbView = findViewById(R.id.player_thumb);
        loadingProgressBar = findViewById(R.id.player_loading);
        startBtn = findViewById(R.id.player_start);
        backBtn = findViewById(R.id.player_back);
        bottomView = findViewById(R.id.player_bottom);
        currentTimeText = findViewById(R.id.player_current);
        seekBar = findViewById(R.id.player_progress);
        totalTimeText = findViewById(R.id.player_total);
        speedView = findViewById(R.id.player_speed);
        fullscreenBtn = findViewById(R.id.player_fullscreen);
        View tinyBtn = findViewById(R.id.player_tiny);
        // All these views share onClick, which tells them apart by id.
        for (View view : new View[]{surfaceContainer, startBtn, backBtn, speedView, tinyBtn, fullscreenBtn}) {
            view.setOnClickListener(this);
        }
        seekBar.setOnSeekBarChangeListener(this);
        tinyVideoWidth = CTUtils.getScreenWidth(getContext()) / 2;
        tinyVideoHeight = tinyVideoWidth * 9 / 16;
        // The speed popup and its four speed choices exist only when a subclass turns speed on.
        // Otherwise speedPopupWindow stays null.
        if (isSupportSpeed()) {
            speedView.setVisibility(VISIBLE);
            speed_root_view = inflate(getContext(), R.layout.player_speed_popup, null);
            for (int id : new int[]{R.id.tv_speed_1, R.id.tv_speed_1_25, R.id.tv_speed_1_5, R.id.tv_speed_2_0}) {
                speed_root_view.findViewById(id).setOnClickListener(this);
            }
            speedPopupWindow = new PopupWindow(speed_root_view, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        if (isSupportTinyWindow() && !playWithNoUI()) {
            tinyBtn.setVisibility(VISIBLE);
            // The floating window service must already listen when the tiny button posts to it.
            getContext().startService(new Intent(getContext(), FloatVideoService.class));
        }
    }

    protected IjkPlayerSettings getSettings() {
        return new IjkPlayerSettings();
    }

    /**
     * True for a player that only plays sound: it draws no picture and shows no controls.
     */
    protected boolean playWithNoUI() {
        return false;
    }

    /**
     * True: fullscreen moves this view over the activity's content. False: the page lays itself
     * out and only the screen turns.
     */
    protected boolean usingDefaultFullScreenWay() {
        return false;
    }

    protected boolean isSupportTinyWindow() {
        return true;
    }

    /**
     * True keeps the thumb over the picture while it plays.
     */
    protected boolean isKeepThumbShow() {
        return false;
    }

    protected boolean isSupportSpeed() {
        return false;
    }

    protected int getSpeedBtnId() {
        return R.id.player_speed;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoPath(String videoPath) {
        this.videoUrl = videoPath;
    }

    /**
     * Opens and plays the video when nothing is loaded, pauses it while it plays, and resumes it
     * otherwise.
     */
    public void handleStartBtnClick() {
        // A missing player, or the idle or error state, means nothing usable is loaded, so a full
        // open starts over.
        if (mMediaPlayer == null || mCurrentState == STATE_IDLE || mCurrentState == STATE_ERROR) {
            openVideo();
        } else if (mCurrentState == STATE_PLAYING) {
            pause();
        } else if (mCurrentState != STATE_PREPARING) {
            mMediaPlayer.start();
            changeUIWithState(STATE_PLAYING);
            startProgressTimer();
        }
    }

    private void openVideo() {
        // Drops any old player and its surface view first, so a reopen never leaves two players or
        // two surfaces.
        releasePlayer();
        IjkPlayerSettings settings = getSettings();
        // Only the value PV_PLAYER__AndroidMediaPlayer picks Android's player; the default 0 and
        // any other value pick IjkMediaPlayer.
        mMediaPlayer = settings.getPlayer() == IjkPlayerSettings.PV_PLAYER__AndroidMediaPlayer
                ? new MediaPlayer() : new IjkMediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        bufferedPercentage = 0;
        speedView.setText(R.string.speed_1);
        if (!playWithNoUI()) {
            // The texture path wins when both flags are on. With neither flag, or in sound-only
            // mode, no view is added and nothing is drawn.
            if (settings.getEnableTextureView()) {
                TextureView textureView = new TextureView(getContext());
                textureView.setSurfaceTextureListener(this);
                surfaceContainer.addView(textureView);
            } else if (settings.getEnableSurfaceView()) {
                SurfaceView surfaceView = new SurfaceView(getContext());
                surfaceView.getHolder().addCallback(this);
                surfaceContainer.addView(surfaceView);
            }
        }
        // The surface view's callbacks attach it to the player once its surface exists. Any
        // exception from setDataSource or prepareAsync shows the error state instead of the
        // loading bar.
        try {
            mMediaPlayer.setDataSource(videoUrl);
            mMediaPlayer.prepareAsync();
            changeUIWithState(STATE_PREPARING);
        } catch (Exception e) {
            changeUIWithState(STATE_ERROR);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as preparation finishes, with no extra tap.
        mp.start();
        changeUIWithState(STATE_PLAYING);
        startProgressTimer();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        changeUIWithState(STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        changeUIWithState(STATE_ERROR);
        // Returning true marks the error as handled; for Android's MediaPlayer, false would also
        // lead to onCompletion being called.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferedPercentage = percent;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        loadingProgressBar.setVisibility(GONE);
    }

    public void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
            changeUIWithState(STATE_PAUSED);
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mCurrentState == STATE_PLAYING;
    }

    private boolean isInPlaybackState() {
        // True for prepared, playing, paused and completed (2 to 5); error, idle and preparing
        // report position and duration as 0 and ignore seeks.
        return mMediaPlayer != null && mCurrentState > STATE_PREPARING;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public void seekTo(int position) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(position);
        }
    }

    protected void startProgressTimer() {
        // Removing first means repeated calls never run two loops at once.
        removeCallbacks(progressTask);
        post(progressTask);
    }

    /**
     * Moves playback to newPosition (ms) after the seek bar was let go.
     */
    protected void changeProgressView(String stringForTime, int newPosition) {
        currentTimeText.setText(stringForTime);
        seekTo(newPosition);
        startProgressTimer();
    }

    /**
     * 65000 ms gives 01:05; 3725000 ms is 3725 s, which is at least 3600, so it gives 1:02:05.
     */
    private static String stringForTime(int timeMs) {
        int seconds = timeMs / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    protected void changeUIWithState(int stateType) {
        // The state is stored before the sound-only return, so playback logic still works with no
        // UI.
        mCurrentState = stateType;
        if (playWithNoUI()) {
            return;
        }
        startBtn.setText(stateType == STATE_PLAYING ? R.string.player_pause : R.string.player_play);
        loadingProgressBar.setVisibility(stateType == STATE_PREPARING ? VISIBLE : GONE);
        boolean started = stateType == STATE_PLAYING || stateType == STATE_PAUSED;
        // The thumb covers the picture in every state except playing or paused, unless
        // isKeepThumbShow keeps it up in those too.
        thumbView.setVisibility(started && !isKeepThumbShow() ? GONE : VISIBLE);
        if (started) {
            showControls();
        } else {
            bottomView.setVisibility(GONE);
            // While preparing, only the loading bar is shown.
            startBtn.setVisibility(stateType == STATE_PREPARING ? GONE : VISIBLE);
        }
    }

    /**
     * Shows the start button and the bottom bar; while the video plays they hide again after a
     * while.
     */
    private void showControls() {
        bottomView.setVisibility(VISIBLE);
        startBtn.setVisibility(VISIBLE);
        // Each call restarts the countdown, so the controls hide three seconds after the last tap,
        // not the first.
        removeCallbacks(hideControls);
        postDelayed(hideControls, CONTROLS_HIDE_DELAY);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.player_start) {
            handleStartBtnClick();
        } else if (id == R.id.player_fullscreen) {
            // In the floating window, the host's listener decides what fullscreen means.
            if (isTinyWindow && tinyFullScreenBtnClickListener != null) {
                tinyFullScreenBtnClickListener.onClick(v);
            } else {
                handleFullScreenBtnClick();
            }
        } else if (id == R.id.player_back) {
            if (isFullScreen) {
                // Back in fullscreen goes through the fullscreen button's path, so the tiny-window
                // listener also applies there.
                onClick(fullscreenBtn);
            } else if (isTinyWindow) {
                isTinyWindow = false;
                backBtn.setVisibility(GONE);
                // 1387 asks FloatVideoService to put the view back on its page.
                EventBus.getDefault().post(new EBFloatVideoEntity(1387));
            }
        } else if (id == R.id.player_tiny) {
            startTinyWindow();
        } else if (id == R.id.player_surface_container && isInPlaybackState()) {
            showControls();
        }
    }

    public void handleFullScreenBtnClick() {
        if (isFullScreen) {
            exitWindowFullscreen(0);
        } else {
            startWindowFullscreen(true, false, 0);
        }
    }

    /**
     * isLand turns the screen to landscape; statusBar keeps the status bar shown.
     */
    public void startWindowFullscreen(boolean isLand, boolean statusBar, int type) {
        Activity activity = CTUtils.getActivity(getContext());
        if (activity == null) {
            return;
        }
        isFullScreen = true;
        // Without a parent there is nothing to move, and only the window flags and orientation
        // change.
        if (usingDefaultFullScreenWay() && getParent() != null) {
            pageParent = (ViewGroup) getParent();
            pageIndex = pageParent.indexOfChild(this);
            pageParams = getLayoutParams();
            // The view must leave its old parent before another parent can add it.
            pageParent.removeView(this);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (!statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        orientationHelper.setLandscape(isLand);
        fullscreenBtn.setText(R.string.player_exit_fullscreen);
        backBtn.setVisibility(VISIBLE);
    }

    public void exitWindowFullscreen(int type) {
        Activity activity = CTUtils.getActivity(getContext());
        if (activity == null) {
            return;
        }
        isFullScreen = false;
        // pageParent is only set by the default way, so other fullscreen modes skip the move back.
        if (pageParent != null) {
            ((ViewGroup) getParent()).removeView(this);
            // Math.min keeps the index valid if the page lost children meanwhile; index 5 with 3
            // children appends at 3.
            pageParent.addView(this, Math.min(pageIndex, pageParent.getChildCount()), pageParams);
            pageParent = null;
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        orientationHelper.setLandscape(false);
        fullscreenBtn.setText(R.string.player_fullscreen);
        // In the floating window the back button stays up, because it returns the view to its page
        // there.
        backBtn.setVisibility(isTinyWindow ? VISIBLE : GONE);
    }

    /**
     * Hands this view to FloatVideoService, which floats it over every page. Asks for the
     * overlay permission first when it is missing.
     */
    private void startTinyWindow() {
        Context context = getContext();
        // From Android M, floating needs the overlay permission. Without it, the settings screen
        // opens and the user must tap the tiny button again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName())));
            return;
        }
        // Leaves fullscreen first so the view is back on its page, and portrait, before it floats.
        if (isFullScreen) {
            handleFullScreenBtnClick();
        }
        originWidth = getWidth();
        originHeight = getHeight();
        isTinyWindow = true;
        backBtn.setVisibility(VISIBLE);
        EBFloatVideoEntity event = new EBFloatVideoEntity(1386);
        event.ijkVideoView = this;
        // 1386 asks FloatVideoService to create the tiny window, and the event carries this view.
        EventBus.getDefault().post(event);
    }

    public int getOriginWidth() {
        return originWidth;
    }

    public int getOriginHeight() {
        return originHeight;
    }

    public void setTinyWindowTouchListener(OnTouchListener listener) {
        this.tinyWindowTouchListener = listener;
    }

    public void setTinyFullScreenBtnClickListener(OnClickListener listener) {
        this.tinyFullScreenBtnClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The floating window is dragged by every touch on it, while its buttons still work.
        if (isTinyWindow && !isFullScreen && tinyWindowTouchListener != null) {
            tinyWindowTouchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Drops the player and leaves the tiny window state, for a window or page that goes away.
     */
    public void clearCacheData() {
        isTinyWindow = false;
        // Passing false releases the player without touching the controls, since the view is
        // leaving anyway.
        onDestroy(false);
    }

    /**
     * Another page starts its own media or records voice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBVideoPlayStatusEntity event) {
        pause();
    }

    public void onDestroy() {
        onDestroy(true);
    }

    /**
     * Releases the player. manual: the page stopped it, so the view shows its start state again.
     */
    public void onDestroy(boolean manual) {
        releasePlayer();
        if (manual) {
            // A manual stop redraws the start state; otherwise only the state field is reset.
            changeUIWithState(STATE_IDLE);
        } else {
            mCurrentState = STATE_IDLE;
        }
    }

    private void releasePlayer() {
        removeCallbacks(progressTask);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Removes the old TextureView or SurfaceView; openVideo adds a new one each time.
        surfaceContainer.removeAllViews();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The bar runs 0 to 100. Progress 25 of a 120000 ms video seeks to 30000 ms, and the long
        // keeps the product from overflowing.
        int position = (int) ((long) seekBar.getProgress() * getDuration() / 100);
        changeProgressView(stringForTime(position), position);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The texture may appear before or after openVideo; this path hands it over when the
        // player already exists.
        surface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        surface.release();
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            // Attaches the new surface to the player when it exists; openVideo creates the player
            // before adding the SurfaceView.
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }
}
