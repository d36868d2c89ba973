/*
 * Shows one news video in detail: it loads the item's detail, builds a video view for it and
 * places either that view or an authentication view into the content area, with share, like,
 * comment and previous/next actions wired to a bottom bar. The item list and current index come
 * from ClickManager, or from a one-item list built from the "newItem" intent extra; previous/next
 * save the new index back there, open a fresh detail screen and finish this one. Each detail load
 * first releases the old video view, so videoView is null between a load starting and its result
 * arriving. Rotation, the lock button and the back key share the locked and fullScreen flags. The
 * volume receiver registered in initData and the EventBus registration in afterViewInit are both
 * undone in onDestroy.
 */
package com.drabetro.cloud.activities;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.navigation.ClickManager;
import com.drabetro.cloud.navigation.CommentRequest;
import com.drabetro.cloud.navigation.JsActionHandler;
import com.drabetro.cloud.navigation.NewsDetailLoader;
import com.drabetro.cloud.analytics.AnalyticsManager;
import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.ContentpermissionEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.jsbridge.VideoDescribePresenter;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.listener.NewsPositionChangedEvent;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.AuthenticationView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.NewsDetailBottomCommentListView;
import com.drabetro.cloud.views.NewsDetailBottomViewOld;
import com.drabetro.cloud.views.NewsDetailToolbarHelper;
import com.drabetro.cloud.views.NewsDetailVideoViewOld;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.common.VoiceReadStateEvent;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.netease.youliao.newsfeeds.report.NNFTracker;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@TargetApi(11)
public class DetailNewsVideoOldActivity extends BaseActivity {

    private NewsDetailEntity newsDetail;
    private RelativeLayout videoContent, topToolbar;
    private NewsDetailBottomViewOld bottomView;
    /**
     * True from the start of a detail request until its success or error callback; playNext,
     * playPrevious and the retry tap do nothing while it is set.
     */
    private boolean isLoading;
    /**
     * Set when a detail arrives; onDestroy reports the browse time to NNFTracker as now minus this
     * value.
     */
    private long startTime;
    /**
     * Set together with startTime; onDestroy uses it for the read duration sent to
     * AnalyticsManager.
     */
    private long pageStartTime;
    private LoadingView loadingView;
    private OpenCmsClient requestClient;
    private int videoHeight;
    /**
     * Only a default: initData replaces it with TemplateManager's value, or with 3 when the item
     * list carries error "-10086". Layout, fullscreen and comment handling all branch on it.
     */
    private int navType = 2;
    private ImageView backButton, shareButton;
    private NewsDetailVideoViewOld videoView;
    private NewsDetailBottomCommentListView commentListView;
    private View topLayout;
    NewItem currentItem;
    private VideoDescribePresenter describePresenter;
    NewsItemEntity newsItems;
    /**
     * Index into newsItems' list of the item shown; it is kept equal to newsItems.getPosition().
     */
    int position;
    private ContentpermissionEntity permission;
    private LinearLayout authView;
    private LinearLayout contentLayout;
    /**
     * Read from the "currentPosition" extra (0 when absent) and handed unchanged to
     * videoView.loadWithAd.
     */
    private int currentPosition;
    /**
     * While true, the back key only unlocks and the zoom/back buttons on the video are ignored.
     */
    private boolean locked = false;
    /**
     * Tracks landscape fullscreen; onConfigurationChanged sets it and the back key reads it to
     * leave fullscreen instead of finishing.
     */
    private boolean fullScreen = false;
    private View topTaskbar;
    /**
     * Checked in onResume before resuming the video. It starts true and onActivityResult sets it
     * to true again.
     */
    private boolean needResume = true;
    private NewsDetailToolbarHelper bottomToolbar;

    /**
     * On each system volume change it posts a Boolean true on the default EventBus, so any
     * subscriber to Boolean events is told the volume moved.
     */
    private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                EventBus.getDefault().post(true);

            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail_video_old;
    }

    /**
     * When ClickManager holds no list, a one-item list is built from the "newItem" extra at index
     * 0, so the list lookup that follows still works. With a stored list, its saved position picks
     * the item. The extras bundle is read without a null check.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        currentPosition = bundle.getInt("currentPosition", 0);
        newsItems = ClickManager
                .getInstance().getNewsItems();
        if(newsItems == null) {
            position = 0;
            currentItem = (NewItem) getIntent().getSerializableExtra("newItem");
            newsItems = new NewsItemEntity();
            newsItems.setLists(new ArrayList());
            newsItems.getLists().add(currentItem);
            newsItems.setPosition(position);
        }
        position = newsItems.getPosition();
        currentItem = newsItems.getLists().get(position);
        navType = TemplateManager.getNavType(this);
        // Error code "-10086" on the item list forces navigation type 3 whatever the template
        // says.
        if (null != newsItems && newsItems.getError() != null && newsItems.getError().equals("-10086")) {
            navType=3;
        }
        // Registered here and unregistered in onDestroy; both must stay paired or
        // unregisterReceiver will throw.
        registerVolumeReceiver();
        // Navigation type 4 with an appid-4 item starts with a transparent status bar and hidden
        // system UI; onScroll later toggles them back and forth.
        if (navType == 4&&currentItem.getAppid()==4) {
            ActivityUtils.setStatusBarTransparent(activity);
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * Looks up the toolbars and buttons and sets this activity as their click and touch listener.
     * It also wires the loading view's retry tap to reload the current item.
     */
    @Override
    protected void initView() {
        topTaskbar = findView(R.id.top_taskbar);
        topToolbar = (RelativeLayout) findView(R.id.top_toolbar);
        backButton = (ImageView) findView(R.id.head_back_iv);
        shareButton = (ImageView) findView(R.id.head_share_iv);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // Navigation type 5's bar has no like: the title bar gives it, as the other detail screens do.
        if (navType == 5) {
            findView(R.id.detail_title_zan).setVisibility(View.VISIBLE);
            findView(R.id.detail_title_zan).setOnClickListener(this);
        }
        topLayout = findView(R.id.newsdetail_top_layout);
        bottomView = (NewsDetailBottomViewOld) findView(R.id.newsdetail_bottom_layout);
        bottomToolbar = new NewsDetailToolbarHelper(this, this, navType, currentItem);
        videoContent = (RelativeLayout) findView(R.id.video_content);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setOnTouchListener(this);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {

            @Override
            public void onFailedClick() {
                // Retry reloads the item at the stored position, and only when no request is
                // already running.
                if (null != newsItems && !isLoading) {
                    currentItem = newsItems.getLists().get(position);
                    loadNewsItem(currentItem,false);
                }

            }
        });

        // Type 4 hides the normal top layout. On API 19 and up the top taskbar becomes a strip
        // exactly the status bar's height and the screen's width; below 19 it is hidden.
        if (navType == 4) {
            topLayout.setVisibility(View.GONE);
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                int statusHeight = AppUtil.getStatusBarHeight(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(this), statusHeight);
                topTaskbar.setLayoutParams(layoutParams);
            } else {
                topTaskbar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The playback action is wrapped in try/catch, so a failure here is printed and does not stop
     * the resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (needResume) {
                sendVideoAction('r');
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back with the screen locked only unlocks it and returns to sensor orientation. Unlocked in
     * fullscreen, it forces portrait, leaves fullscreen and, after a second, hands orientation
     * back to the sensor. Otherwise it tries to close the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!locked) {
                    if (fullScreen) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        exitFullScreen();
                        restoreOrientationDelayed();
                    }else {
                        exitActivity(1);
                    }

                } else {
                    locked = false;
                    findView(R.id.ib_lock_button).setBackgroundResource(R.drawable.ic_lock);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    ToastUtils
                            .show(getApplication(), getResources().getString(R.string.unlocked));
                }
                break;
        }
        // Back is handled above; every other key goes on to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * The video is told to stop and the activity finishes only when bottomView.closePanels()
     * returns true.
     */
    private void exitActivity(int resultOk) {
        if (bottomView.closePanels()) {
            sendVideoAction('d');
            finishWithCode(resultOk);
        }
    }

    /**
     * The result code set on the intent is always RESULT_OK; the parameter is passed only to
     * finishActi.
     */
    private void finishWithCode(int resultOk) {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finishActi(DetailNewsVideoOldActivity.this, resultOk);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_iv:
            case R.id.newsdetail_top_back:
            case R.id.three_newsdetail_top_back:
                exitActivity(1);
                break;
            case R.id.head_share_iv:
            case R.id.three_newsdetail_top_more:
                bottomView.share();
                break;
            case R.id.newsdetail_top_commentnum:
                bottomView.openCommentFloor();
                break;
            case R.id.detail_title_zan:
                bottomView.digg();
                break;
            // Locking pins the current orientation. API 18 and up have SCREEN_ORIENTATION_LOCKED;
            // older devices get a fixed value from computeOrientation. Unlocking restores SENSOR.
            case R.id.ib_lock_button:
                if (!locked) {
                    ToastUtils
                            .show(getApplication(), getResources().getString(R.string.locked));
                    locked = true;
                    v.setBackgroundResource(R.drawable.ic_locked);
                    if (Build.VERSION.SDK_INT >= 18) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    } else {
                        setRequestedOrientation(computeOrientation());
                    }
                } else {
                    ToastUtils
                            .show(getApplication(), getResources().getString(R.string.unlocked));
                    locked = false;
                    v.setBackgroundResource(R.drawable.ic_lock);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }


                break;
            // The video's zoom and back buttons flip between portrait and landscape. The forced
            // change reaches onConfigurationChanged, which enters or leaves fullscreen, and a
            // second later the sensor is back in control.
            case R.id.ad_video_back:
            case R.id.iv_fail_videoback:
            case R.id.viewzoom:
            case R.id.ad_video_zoom:
            case R.id.iv_videoback:
                if (locked) {
                    return;
                }
                if (fullScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                restoreOrientationDelayed();
                break;
            case R.id.newsdetail_top_close:
                finishActi(this, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Moves to the next item in the shared list. For example, with 3 items at position 1, position
     * becomes 2 and is saved to ClickManager, a new detail screen opens for that item and this one
     * finishes. At position 2 it only shows the "no more news" toast.
     */
    final void playNext() {
        if (null == newsItems || isLoading) {
            return;
        }
        if (position < newsItems.getLists().size() - 1) {
            int temp = position;
            position = temp + 1;
            // The new position is posted before the list is saved, so subscribers learn the index
            // even while this screen is being replaced.
            EventBus.getDefault().post(new NewsPositionChangedEvent(position));
            currentItem = newsItems.getLists().get(position);
            newsItems.setPosition(position);
            ClickManager.getInstance().saveNewsItems(newsItems);
            Bundle bundle = new Bundle();
            bundle.putSerializable("newItem", currentItem);
            ActivityUtils.startNewsDetailActivity(this, new Intent(),
                    bundle, currentItem, true);
            finishActi(this, 1);
        } else {
            showToast(R.string.no_more_news);
        }
    }

    /**
     * Mirror of playNext: from position 0 it only shows the toast, otherwise it steps back one,
     * saves the list and reopens the detail screen.
     */
    final void playPrevious() {
        if (null == newsItems || isLoading) {
            return;
        }
        if (position != 0) {
            position = position - 1;
            EventBus.getDefault().post(new NewsPositionChangedEvent(position));
            currentItem = newsItems.getLists().get(position);
            newsItems.setPosition(position);
            ClickManager.getInstance().saveNewsItems(newsItems);
            Bundle bundle = new Bundle();
            bundle.putSerializable("newItem", currentItem);
            ActivityUtils
                    .startNewsDetailActivity(this, new Intent(), bundle,
                            currentItem,true);
            finishActi(this, 1);
        } else {
            showToast(R.string.no_more_news);
        }
    }


    /**
     * Turns the current rotation and screen shape into a fixed orientation constant. Example: a
     * phone whose natural shape is portrait, turned to ROTATION_90, reports width greater than
     * height, so natural_landscape is false and the second switch returns LANDSCAPE. A tablet
     * whose natural shape is landscape, at ROTATION_0, returns LANDSCAPE from the first switch.
     */
    @TargetApi(9)
    private int computeOrientation() {
        final int rot = getDisplayRotation();
        final int screen_width = ScreenUtils.getScreenWidth(this);
        final int screen_height = ScreenUtils.getScreenHeight(this);
        final boolean is_landscape = screen_width > screen_height;
        // a rotation of 90 or 270 degrees swaps the natural orientation of the device
        final boolean natural_landscape = (rot == Surface.ROTATION_90 || rot == Surface.ROTATION_270)
                ? !is_landscape : is_landscape;

        if (natural_landscape) {
            switch (rot) {
                case Surface.ROTATION_0:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                case Surface.ROTATION_90:
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                case Surface.ROTATION_180:
                    // The reverse orientation constants need API 8, so older devices fall back to
                    // the plain one.
                    return android.os.Build.VERSION.SDK_INT >= 8
                            ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                            : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                case Surface.ROTATION_270:
                    return android.os.Build.VERSION.SDK_INT >= 8
                            ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                            : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                default:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
        switch (rot) {
            case Surface.ROTATION_0:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            case Surface.ROTATION_90:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case Surface.ROTATION_180:
                return android.os.Build.VERSION.SDK_INT >= 8
                        ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            case Surface.ROTATION_270:
                return android.os.Build.VERSION.SDK_INT >= 8
                        ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            default:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    /**
     * On API 8 and up, Display.getRotation is called through reflection, and any failure there
     * counts as rotation 0. Older devices use getOrientation.
     */
    private int getDisplayRotation() {
        WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = window.getDefaultDisplay();
        if (android.os.Build.VERSION.SDK_INT >= 8) {
            try {
                Method gdr = d.getClass().getDeclaredMethod("getRotation");
                return (Integer) gdr.invoke(d);
            } catch (Exception ignore) {
                return 0;
            }
        }
        return d.getOrientation();
    }

    /**
     * Called after a forced PORTRAIT or LANDSCAPE request; after 1000 ms orientation goes back to
     * SENSOR so the user can rotate freely again.
     */
    private void restoreOrientationDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 1000);
    }

    /**
     * Requests page 1 of comments, 15 per page, for the current content id and bottomView's topic
     * id, but only when bottomView.checkParams() allows it. The total count always updates the
     * bottom toolbar and, for navigation types 3 and 4, also the bottom view. A null result, or an
     * activity that cannot comment, changes nothing.
     */
    public void loadComments() {
        if (bottomView.checkParams()) {
            if (currentItem == null) {
                return;
            }
            String id = currentItem.getContentid() + "";
            CommentRequest.requestComments(activity, false, bottomView.getTopicId(), id, 1, 15,
                    currentItem.getAppid(), new CommentRequest.CommentLoadCallback() {
                @Override
                public void onLoaded(boolean boo, TopicLoadResp result) {
                    if (!ActivityUtils.isCanComment(activity)||null == result) {
                        return;
                    }
                    bottomToolbar.setCommentCount(result.cmt_sum);
                    if (navType == 3||navType==4) {
                        bottomView.setCommentNums(result.cmt_sum);
                    }
                }

                @Override
                public void onFailure(String error) {

                }
            });
        }
    }

    /**
     * Registers for EventBus only when not already registered, since registering twice throws. The
     * first detail load starts here, after the bottom view has its mode and item.
     */
    @Override
    protected void afterViewInit() {
        bottomView.setModeAndItem(navType, currentItem);
        initBottomListener();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (newsItems != null) {
            loadNewsItem(currentItem,false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceReadStateEvent event) {
        onVoiceReadStateChanged(event);
    }

    /**
     * Voice-read state 1 sends the pause action to the video, the same one onPause sends.
     */
    public void onVoiceReadStateChanged(VoiceReadStateEvent event) {
        if (event.state == 1) {
            sendVideoAction('p');
        }
    }


    /**
     * Uses an inner-class instance of bottomView's listener: previous/next go to
     * playPrevious/playNext, the font button reloads the current item, and a comments-loaded
     * callback fetches the comment count.
     */
    private void initBottomListener() {
        NewsDetailBottomViewOld.BottomViewListener bottomViewListener = Objects.requireNonNull(bottomView).new BottomViewListener() {
            @Override
            public void onDigg() {
                // Marks the like button selected before the default digg handling runs.
                findView(R.id.newsdetail_bottom_operation_zan).setSelected(true);
                super.onDigg();
            }

            @Override
            public void onPrevClick() {
                playPrevious();
            }

            @Override
            public void onNextClick() {
                playNext();
            }


            @Override
            public void onFontClick() {
                if (null != newsItems) {
                    currentItem = newsItems.getLists().get(position);
                    loadNewsItem(currentItem,false);
                }
            }

            @Override
            public void onCommentsLoaded() {
                loadComments();
            }
        };
        bottomView.setNewsDetailBottomViewListener(bottomViewListener);
    }

    /**
     * A null item does nothing. Otherwise the topic id is reset to 0 and the old video is released
     * through showLoading before the request starts. The returned client is kept so onDestroy can
     * cancel a request still in flight.
     */
    private void loadNewsItem(NewItem newItem,boolean isAudio) {
        if(newItem != null){
            bottomView.setTopicId(0L);
            showLoading(isAudio);
            requestClient = NewsDetailLoader.getInstance().load(this,newItem, new NewsDetailLoader.NewsDetailLoadListener() {
                @Override
                public void onLoaded(NewsDetailEntity detailEntity) {
                    onDetailLoaded(detailEntity);
                }

                @Override
                public void onError(String error) {
                    onLoadError(error);
                }
            });
        }
    }

    /**
     * Releasing the old video here is why onDetailLoaded must build a new NewsDetailVideoViewOld
     * for every load.
     */
    private void showLoading(boolean isAudio) {
        stopPlayback();
        isLoading = true;
        loadingView.show();
    }

    /**
     * Leaves the old content released and shows the failed state, whose tap retries through
     * loadNewsItem.
     */
    private void onLoadError(String error) {
        isLoading = false;
        loadingView.showFailed();
    }

    /**
     * A null detail only hides the loading view. Otherwise the timers restart, the stat URL is
     * pinged, the audio service is told to release, and a new comment list, video view and
     * describe presenter are built for the current item. Then the content slot gets the video or
     * the authentication view, comments load for types 1, 3 and 4, and the video starts.
     */
    private void onDetailLoaded(NewsDetailEntity detail) {
        isLoading = false;
        EventBus.getDefault().post(new EBVideoPlayStatusEntity(this));
        if (detail != null) {
            startTime = System.currentTimeMillis();
            pageStartTime = System.currentTimeMillis();
            newsDetail = detail;
            if (!TextUtils.isEmpty(newsDetail.getStat_url())) {
                CTMediaCloudRequest.getInstance().requestStartTJ(newsDetail.getStat_url());
            }
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
            commentListView = new NewsDetailBottomCommentListView(this);
            commentListView.setNewsItem(currentItem);
            videoView = new NewsDetailVideoViewOld(this,currentItem);
            videoView.getVideoDescribe().setOnTouchListener(this);
            describePresenter = new VideoDescribePresenter(this,
                    videoView.getVideoDescribe());
            describePresenter.setNewsItem(currentItem);
            contentLayout = (LinearLayout) videoContent.findViewById(R.id.newdetail_main_content);
            NewsWebViewClient client = new NewsWebViewClient(activity, describePresenter, null);
            videoView.setNewsWebViewClient(client);
            videoView.setnavType(navType);
            if (navType == 4) {
                videoHeight = getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP);
                if(topToolbar!=null){
                    topToolbar.setVisibility(View.GONE);
                }
                if (topTaskbar!=null){
                    topTaskbar.setVisibility(View.GONE);
                }
                // Paid items (is_fee 1) need a permission check. Outside type 4, a user who is not
                // logged in gets the failed view, a hidden bottom bar and the login screen, and
                // the rest of this method is skipped.
                if (currentItem.getIs_fee() == 1) {
                    loadPermission();
                } else {
                    switchContentView(1);
                }
            } else {
                if (currentItem.getIs_fee() == 1) {
                    if (!AccountUtils.isLogin(this)) {
                        loadingView.showFailed();
                        // 登陆
                        bottomView.setVisibility(View.GONE);
                        ActivityUtils.startLoginActivity(this, LoginType.AUTHENTICATION);
                        return;
                    }
                    loadPermission();
                } else {
                    switchContentView(1);
                }
            }
            bottomView.bind(videoView.getVideoDescribe(), newsDetail, findViewById(R.id.newdetail_main));
            if (navType == 1 || navType == 3 || navType == 4) {
                bottomView.loadComments(false);
            }
            videoView.loadVideo(detail, this,this);
            // "upload" videos may carry an ad, so the loading view stays up until loadVideoWithAd
            // decides. Other types hide it at once.
            if ("upload".equals(detail.getType())) {
                loadVideoWithAd(detail, this);
            } else {
                loadingView.hide();
            }
            ActivityUtils.getIntegarl(activity,"SYS_READ");
            if(currentItem.getPoster_id()!=0){
                ActivityUtils.getPoster(DetailNewsVideoOldActivity.this,currentItem.getPoster_id(),false);
            }
        }else {
            loadingView.hide();
        }
    }

    /**
     * On success, authFlag 0 selects the authentication view and any other value selects the
     * video. A null result leaves the content slot unchanged, and a failed request selects the
     * authentication view.
     */
    private void loadPermission() {
        CTMediaCloudRequest.getInstance()
                .requestContentpermission(AccountUtils.getMemberId(DetailNewsVideoOldActivity.this), currentItem.getContentid(), ContentpermissionEntity.class, new CmsSubscriber<ContentpermissionEntity>(DetailNewsVideoOldActivity.this) {
                    @Override
                    public void onSuccess(ContentpermissionEntity result) {
                        if (loadingView.isShowing()) {
                            loadingView.hide();
                        }
                        permission = result;
                        if (permission != null) {
                            // Assumes getData() and getContentpermission() are present whenever
                            // the result itself is not null.
                            if (permission.getData().getContentpermission().getAuthFlag() == 0) {
                                switchContentView(0);
                            } else {
                                switchContentView(1);
                            }
                        }
                    }


                    @Override
                    public void onFailure(String msg) {
                        switchContentView(0);
                    }
                });
    }

    /**
     * Does nothing while videoView is null, that is between showLoading and the next detail, or
     * after stopPlayback.
     */
    private void sendVideoAction(char type) {
        if (videoView != null) {
            videoView.controlPlayback(type);
        }
    }

    /**
     * Request 500 stores the returned "draft" text ("" when there is no data) and then falls
     * through to 501, so both reload comments for types 1, 3 and 4. Every result is also passed to
     * the video's describe view. Request 10001, whatever its result, re-runs the paid check or
     * shows the video.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        needResume = true;
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 500:
                    bottomView.setDraft(data != null ? data.getStringExtra("draft") : "");
                case 501:
                    if (navType == 1 || navType == 3||navType==4) {
                        loadComments();
                    }
                    break;
            }
        }
        if (null != videoView && videoView.getVideoDescribe() != null) {
            videoView.getVideoDescribe().handleActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 10001) {
            if (currentItem.getIs_fee() == 1) {
                loadPermission();
            } else {
                switchContentView(1);
            }
        }
    }


    /**
     * Index 0 puts a new AuthenticationView in the first slot of the content layout; any other
     * index puts the current video view there. An existing first child is removed first, so the
     * slot holds one view either way.
     */
    private void switchContentView(int index) {
        if (contentLayout.getChildCount() != 0) {
            contentLayout.removeViewAt(0);
            if (index == 0) {
                authView = new AuthenticationView(this);
                ((AuthenticationView) authView).setData(permission, currentItem);
                contentLayout.addView(authView, 0);
            } else {
                contentLayout.addView(videoView, 0);
            }
        } else {
            if (index == 0) {
                authView = new AuthenticationView(this);
                ((AuthenticationView) authView).setData(permission, currentItem);
                contentLayout.addView(authView, 0);
            } else {
                contentLayout.addView(videoView, 0);
            }
        }
    }

    /**
     * Once a detail is loaded, only "upload" videos react to rotation. Landscape enters fullscreen
     * and portrait leaves it, and both are skipped while videoView is null.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newsDetail != null && !"upload".equals(newsDetail.getType())) {
            return;
        }
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (videoView != null) {
                fullScreen = true;
                enterFullScreen();
            }
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (videoView != null) {
                fullScreen = false;
                exitFullScreen();
            }
        }
    }

    /**
     * Hides the bottom bar for types 1 to 4, plus the bottom toolbar for type 1, then sets the
     * window's fullscreen flag.
     */
    private void enterFullScreen() {
        if (videoView != null) {
            if (navType == 1) {
                bottomToolbar.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
            } else if (navType == 2) {
                bottomView.setVisibility(View.GONE);
            } else if (navType == 3) {
                bottomView.setVisibility(View.GONE);
            } else if (navType == 4) {
                bottomView.setVisibility(View.GONE);
            }
            videoView.setVideoFullscreen(true);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void exitFullScreen() {
        if (videoView != null) {
            if (navType == 1) {
                bottomToolbar.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
            } else if (navType == 2) {
                bottomView.setVisibility(View.VISIBLE);
            } else if (navType == 3) {
                bottomView.setVisibility(View.VISIBLE);
            } else if (navType == 4) {
                bottomView.setVisibility(View.VISIBLE);
            }
            videoView.setVideoFullscreen(false);
            // setFlags changes only bits in the mask, so this call clears FLAG_FULLSCREEN and
            // leaves FLAG_LAYOUT_NO_LIMITS as it was.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The read report needs newsDetail, so a screen closed before any detail loaded sends nothing
     * to AnalyticsManager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The 'd' action and the browse report come before stopPlayback, because stopPlayback
        // sets videoView to null and they would reach nothing after that.
        sendVideoAction('d');
        if(currentItem != null){
            // The NNF browse report is sent only for "upload" videos of items that carry NNF news
            // info, with the video's progress.
            if (currentItem.getNnfNewsInfo() != null && newsDetail != null&& "upload".equals(newsDetail.getType())) {
                if (videoView != null) {
                    int progress = videoView.getProgress();
                    NNFTracker.getInstance().trackNewsBrowse(
                            currentItem.getNnfNewsInfo(),
                            System.currentTimeMillis() - startTime,
                            progress);
                }
            }
        }
        stopPlayback();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(volumeReceiver);
        if (null != requestClient) {
            requestClient.cancelRequests();
        }
        if(newsDetail!=null){
            AnalyticsManager.getInstance().reportNewsRead(this, currentItem.getAppid(), newsDetail.getContentid()+"", currentItem.getTitle(), System.currentTimeMillis() - pageStartTime, currentItem.getSiteid(), currentItem.getPageSource(), "", "0");
        }
    }

    private void stopPlayback() {
        releaseVideoView();
    }

    /**
     * Pauses and releases each player the view holds, removes it from videoContent, stops it and
     * drops the reference. The 'd' action is sent between pause and release, while videoView is
     * still set.
     */
    private void releaseVideoView() {
        if (videoView != null) {
            if(videoView.getYKVideoview()!=null){
                videoView.getYKVideoview().pause();
                sendVideoAction('d');
                videoView.refreshDescribe();
                videoView.getYKVideoview().release();
            }
            videoView.getVideoDescribe().pause();
            videoView.getVideoDescribe().release();
            if (videoView.getVideoView() != null) {
                videoView.getVideoView().release();
            }
            videoContent.removeView(videoView);
            videoView.stopVideo();
            videoView = null;
        }
    }

    /**
     * JsActionHandler turns a page URL into an action code: 1 share, 2 like, 3 toggle collect, 4
     * open the comment floor. Codes 5 and 6 load a new item built from val with 4 or 5, and call
     * loadNewsItem with isAudio true. Other codes are ignored.
     */
    private void handleJsAction(String action) {
        JsActionHandler.handle(activity, currentItem, action, new JsActionHandler.JsActionCallback() {
            @Override
            public void onAction(int type, String val) {
                switch (type) {
                    case 1:
                        bottomView.share();
                        break;
                    case 2:
                        bottomView.digg();
                        break;
                    case 3:
                        bottomView.toggleCollect();
                        break;
                    case 4:
                        bottomView.openCommentFloor();
                        break;
                    case 5:
                        loadNewsItem(new NewItem(val, 4),true);
                        break;
                    case 6:
                        loadNewsItem(new NewItem(val, 5),true);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        sendVideoAction('p');
    }

    /**
     * An item with NNF news info skips the ad request and loads without an ad. Otherwise the ad
     * request's success passes the ad and its failure passes null. Both callbacks check videoView,
     * because a new load may have released it while the request ran.
     */
    private void loadVideoWithAd(final NewsDetailEntity detail, final View.OnClickListener clickListener) {
        // 加载视频广告
        if (currentItem != null && currentItem.getNnfNewsInfo() != null) {
            loadingView.hide();
            videoView.loadWithAd(detail, clickListener, null, currentPosition);
            return;
        }
        CTMediaCloudRequest.getInstance().requestAd(AdEntity.class,new CmsSubscriber<AdEntity>(DetailNewsVideoOldActivity.this){
            @Override
            public void onSuccess(AdEntity ad) {
                loadingView.hide();
                if (videoView != null) {
                    videoView.loadWithAd(detail, clickListener, ad, currentPosition);
                }
            }

            @Override
            public void onFailure(String err) {
                loadingView.hide();
                if (videoView != null) {
                    videoView.loadWithAd(detail, clickListener, null, currentPosition);
                }
            }

        });

    }

    /**
     * Only for appid-4 items on navigation type 4: positive distanceY shows the top toolbar and
     * the system UI, while zero or negative hides them again. The event then goes on to the base
     * class either way.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (null != currentItem) {
            if (currentItem.getAppid() == 4) {
                if (distanceY > 0 && navType == 4) {
                    topToolbar.setVisibility(View.VISIBLE);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    topTaskbar.setVisibility(View.INVISIBLE);
                } else if (distanceY <= 0 && navType == 4) {
                    topToolbar.setVisibility(View.GONE);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                    topTaskbar.setVisibility(View.GONE);
                }
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }


    /**
     * The filter uses the raw "android.media.VOLUME_CHANGED_ACTION" string; the onReceive check
     * must match it.
     */
    private void registerVolumeReceiver() {
        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(volumeReceiver, mediaFilter);
    }

    /**
     * Web view client for the video description page. It forwards every link the page opens to
     * handleJsAction and binds the page to the bottom bar once it has loaded.
     */
    public class NewsWebViewClient extends CmsWebViewClient {

        public NewsWebViewClient(Context context, VideoDescribePresenter describePresenter,
                ProgressBar loading) {
            super(context, describePresenter, loading);
        }

        /**
         * Returning true means the web view never loads the URL itself; each URL is only passed to
         * handleJsAction after the base class has seen it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            handleJsAction(url);
            return true;
        }

        @Override
        public void onPageFinished(CmsWebView view, String url) {
            super.onPageFinished(view, url);
            JsActionHandler.bindWebView(activity, currentItem, view, bottomView);
        }
    }

    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

}
