/*
 * Lays out a video news detail page: a video area above an HTML description, where the video is
 * either a local player view or a web page, chosen at load time. The NewItem constructor inflates
 * the layout, leaves its two ViewStubs unexpanded and finds the description web view; loadVideo
 * then inflates one stub by the detail type, records videoType, sets the screen orientation and
 * adjusts the description margin. setnavType builds the HTML template that setWebData fills, so
 * for navType 2 or 3 it must run first. Playback, fullscreen and layout queries branch on
 * videoType and on which views were bound.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.jsbridge.VideoDescribePresenter;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.webview.CmsWebChromeClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

public class NewsDetailVideoViewOld extends LinearLayout {
    private VideoDetailView videoDetailView;
    private ViewStub localViewStub;
    private ViewStub youkuViewStub;
    private ArticleWebView webView;
    private ArticleWebView describeWebView;
    private String videoType;// 视频类型 上传或是优酷
    private String videoUrl;// 视频地址
    private NewItem newsItem;
    /**
     * Picks the description template in setnavType and setWebData, and shows the top bar in
     * bindWebViews when 3.
     */
    private int navType = 2;

    /**
     * 公共区域
     */
    private RelativeLayout topLayout;
    private TextView backButton;
    private TextView moreButton;
    private LoadingView loadingView;
    /**
     * Set by setnavType from an asset file with the font size filled in; setWebData replaces it
     * with another template for items with an info type.
     */
    private String htmlTemplate;// 模板
    private Context context;

    private FrameLayout tinyVideoLayout;

    /**
     * Only stores the context; no layout is inflated, so the stubs and web views stay null.
     */
    public NewsDetailVideoViewOld(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NewsDetailVideoViewOld(Context context, NewItem newItem) {
        super(context);
        this.newsItem = newItem;
        if (getChildCount() != 0) {
            removeAllViews();
        }
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the root's XML layout params are not applied and addView
        // gives it default params of this LinearLayout.
        View view = inflater.inflate(R.layout.view_videodeail_old, null);
        // Both stubs stay unexpanded here; loadVideo inflates one of them, and since a ViewStub
        // can be inflated only once, loadVideo should run once per view.
        localViewStub = (ViewStub) view.findViewById(R.id.videoview_local);
        youkuViewStub = (ViewStub) view.findViewById(R.id.mp4youku_videoview);
        describeWebView = (ArticleWebView) view
                .findViewById(R.id.video_describe);
        tinyVideoLayout = (FrameLayout) view
                .findViewById(R.id.tiny_video_layout);
        addView(view);
    }

    /**
     * 调整视频之后描述的上边距
     */
    private void adjustLayoutMargin() {
        // The parent's params are cast to RelativeLayout.LayoutParams, so the description must sit
        // directly in a RelativeLayout.
        View view = (View) describeWebView.getParent();
        android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) view
                .getLayoutParams();
        if ("upload".equals(videoType)) {
            // Leaves room for a 16:9 player across the full screen width: width 1080 gives 1080 *
            // 9 / 16.0 = 607.5, truncated to 607 px.
            layoutParams.topMargin = (int) (ScreenUtils.getScreenWidth(context) * 9 / 16.0F);
        } else {
            layoutParams.topMargin = getResources().getDimensionPixelSize(
                    R.dimen.DIMEN_200DP);
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * 视频描述html的加载
     */
    public void setNewsWebViewClient(CmsWebViewClient webViewClient) {
        if (describeWebView != null) {
            describeWebView.setWebViewClient(webViewClient);
        }
    }

    public void setnavType(int navType) {
        this.navType = navType;
        // Stored setting 0 to 3 maps to 16px, 18px, 20px and 22px; the default 1 and any other
        // value give 18px.
        String textSizeString = "18px";
        XmlUtils xmlUtils = XmlUtils.getInstance(context);
        int state = xmlUtils.getKeyIntValue("FIVE_TEXT_SIZE", 1);
        if (state == 0) {
            textSizeString = "16px";
        } else if (state == 1) {
            textSizeString = "18px";
        } else if (state == 2) {
            textSizeString = "20px";
        } else if (state == 3) {
            textSizeString = "22px";
        }
        // Only navType 3 and 2 build a template, with FONTSIZE replaced by the chosen size; other
        // values leave htmlTemplate as it was.
        if (navType == 3) {
            // 读取文件，然后给存入一个string变量当中
            htmlTemplate = AppUtil.getFromAssets(context,
                    "html/videomode3.html").replace("FONTSIZE", textSizeString);
        } else if (navType == 2) {
            // 读取文件，然后给存入一个string变量当中
            htmlTemplate = AppUtil.getFromAssets(context, "html/detailvideo.html").replace("FONTSIZE", textSizeString);
        }
    }

    private void bindVideoView(View view) {
        videoDetailView = (VideoDetailView) view.findViewById(R.id.layout_videoview);
        // Passes newsItem and the current navType, so setnavType should be called before loadVideo
        // for the player to get the right mode.
        videoDetailView.setData(newsItem, navType);
    }

    private void bindWebViews(View view, OnClickListener onClickListener) {
        webView = (ArticleWebView) view.findViewById(R.id.mvideoweb);
        webView.setWebViewClient(new VideoWebViewClient(context, null, null));
        webView.setWebChromeClient(new CmsWebChromeClient((Activity) context, null, null, webView));
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        topLayout = (RelativeLayout) view.findViewById(R.id.top_layout_threemode);
        backButton = (TextView) view.findViewById(R.id.three_newsdetail_top_back);
        BgTool.setTextBgIcon(context, backButton, R.string.txicon_top_back_48, R.color.color_ffffff);
        moreButton = (TextView) view.findViewById(R.id.three_newsdetail_top_more);
        BgTool.setTextBgIcon(context, moreButton, R.string.txicon_three_more, R.color.color_ffffff);
        // Only mode 3 shows the top bar; the more button is hidden when the item carries NNF news
        // info.
        if (navType == 3) {
            topLayout.setVisibility(View.VISIBLE);
            moreButton.setVisibility(newsItem != null && newsItem.getNnfNewsInfo() != null ? View.GONE : View.VISIBLE);
        }
    }

    public int getProgress() {
        // Returns 0 when no local player was bound.
        if (videoDetailView != null) {
            return videoDetailView.getProgress();
        }
        return 0;
    }

    public ArticleWebView getVideoDescribe() {
        return describeWebView;
    }

    public ArticleWebView getYKVideoview() {
        return webView;
    }

    public VideoDetailView getVideoView() {
        return videoDetailView;
    }

    public View getVideoLayoutView() {
        // For web videos the container returned is the web view's parent, not the web view.
        if ("upload".equals(videoType)) {
            return videoDetailView;
        } else {
            return (View) webView.getParent();
        }
    }

    /**
     * 获取放小屏视频的容器
     */
    public FrameLayout getTinyVideoLayout() {
        return tinyVideoLayout;
    }

    public void setVideoPlayState(int playState) {
        // 设置播放的状态：0 播放、1 暂停、2 停止
        if (videoDetailView != null) {
            // Other values are ignored, as is any call before a local player is bound.
            if (playState == 0) {
                videoDetailView.play();
            } else if (playState == 1) {
                videoDetailView.pause();
            } else if (playState == 2) {
                videoDetailView.stop();
            }
        }
    }

    public void setVideoFullscreen(boolean isFullScreen) {
        if (videoDetailView != null) {
            // The description is hidden while fullscreen and shown again on exit.
            if (isFullScreen) {
                describeWebView.setVisibility(View.GONE);
                videoDetailView.enterFullscreen();
            } else {
                describeWebView.setVisibility(View.VISIBLE);
                videoDetailView.exitFullscreen();
            }
        }
    }

    /**
     * 根据不同的状态，调用不同的方法
     *
     * @param state r继续、p暂停、d停止
     */
    public void controlPlayback(char state) {
        // The upload branch calls the player without a null check, so it relies on loadVideo
        // having bound it; any other character is ignored.
        if ("upload".equals(videoType)) {
            if (state == 'r') {
                videoDetailView.play();
            } else if (state == 'p') {
                videoDetailView.pause();
            } else if (state == 'd') {
                videoDetailView.stop();
            }
        } else {
            if (webView != null) {
                if (state == 'r' || state == 'p') {
                    controlWebView(state);
                } else if (state == 'd') {
                    // For web videos, stop only clears the web view's drawing cache.
                    webView.destroyDrawingCache();
                }
            }
        }
    }

    /**
     * 根据不同种类，调用不同方法
     *
     * @param state r、p
     */
    private void controlWebView(char state) {
        if (state == 'r') {
            webView.onResume();
        } else if (state == 'p') {
            webView.onPause();
        }
    }

    /**
     * Web client for the video page: after the base behavior it shows the loading view when a load
     * error is reported and hides it when a page finishes. It uses loadingView, which bindWebViews
     * sets before any URL is loaded.
     */
    public class VideoWebViewClient extends CmsWebViewClient {

        public VideoWebViewClient(Context context, VideoDescribePresenter presenter, ProgressBar progressBar) {
            super(context, presenter, progressBar);
        }

        @Override
        public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
            return false;
        }

        @Override
        public void onReceivedError(CmsWebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadingView.showLoading();
        }

        @Override
        public void onPageFinished(CmsWebView view, String url) {
            super.onPageFinished(view, url);
            loadingView.hideLoading();
        }
    }

    public void loadVideo(NewsDetailEntity newsdetail, OnClickListener onClickListener, Activity activity) {
        // The upload type gets the local player and free rotation; every other type is treated as
        // a web video locked to portrait.
        if ("upload".equals(newsdetail.getType())) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            bindVideoView(localViewStub.inflate());
            videoType = "upload";
            videoDetailView.setOnViewListenter(onClickListener);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            bindWebViews(youkuViewStub.inflate(), onClickListener);
            backButton.setOnClickListener(onClickListener);
            moreButton.setOnClickListener(onClickListener);
            videoType = "youku";
            // Without a video URL the loading view stays shown and the web view is hidden.
            if (!StringUtils.isEmpty(newsdetail.getVideo())) {
                videoUrl = newsdetail.getVideo();
                webView.loadUrl(videoUrl);
            } else {
                loadingView.showLoading();
                webView.setVisibility(View.GONE);
            }
            // Only the web path fills the description here; the upload path gets it through
            // loadWithAd.
            setWebData(newsdetail);
        }
        // Runs after videoType is set, since the margin depends on it.
        adjustLayoutMargin();
    }

    public void setWebData(NewsDetailEntity newsdetail) {
        // A non-empty info type switches to the NNF template and fills title, publish time and
        // content, with null values replaced by empty text; this overwrites htmlTemplate.
        if (!StringUtils.isEmpty(newsdetail.getInfoType())) {
            htmlTemplate = AppUtil.getFromAssets(context, "html/nnfvideomode.html");
            describeWebView.loadHtml(htmlTemplate.replace("NNF_VIDEO_TITLE", newsdetail.getTitle() == null ? "" : newsdetail.getTitle())
                    .replace("NNF_VIDEO_TIME", newsdetail.getPublished() == null ? "" : newsdetail.getPublished())
                    .replace("NNF_VIDEO_DESCRIPTION", newsdetail.getContent() == null ? "" : newsdetail.getContent()));
            return;
        }
        // navType 2 and 3 fill the CMXYNSDI placeholder in the template from setnavType, which
        // must already be built; other modes load the content against the resource URL.
        if (navType == 2 || navType == 3) {
            // 根据不同的状态使用不同的方法加载html代码
            describeWebView.loadHtml(htmlTemplate.replace("CMXYNSDI", newsdetail.getContent() == null ? "" : newsdetail.getContent()));
        } else {
            describeWebView.loadContent(newsdetail.getResource_url(), newsdetail.getContent());
        }
    }

    public void loadWithAd(NewsDetailEntity newsdetail,OnClickListener onClickListener, AdEntity ad, int isPrerollAd) {
        // Needs the local player from loadVideo's upload path; sets it to 16:9 and passes the ad
        // and preroll flag with the details. A null detail does nothing.
        if (newsdetail != null) {
            videoDetailView.setAspectRatio(16, 9);
            videoDetailView.setDataWithAd(newsdetail, ad, onClickListener,
                    isPrerollAd);
            setWebData(newsdetail);
        }
    }

    public void refreshDescribe() {
        if (describeWebView != null) {
            describeWebView.refresh();
        }
    }

    public void stopVideo() {
        // Releases only the local player; web videos are not touched.
        if (videoDetailView != null) {
            videoDetailView.release();
        }
    }
}
