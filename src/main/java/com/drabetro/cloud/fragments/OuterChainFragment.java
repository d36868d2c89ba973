/*
 * Fragment that shows one web page in a CmsWebView with a tinted progress bar, a bottom bar for
 * font and sharing, and a JavaScript bridge named MediaClient. initData reads the arguments,
 * initView builds the views and clients, and afterViewInit loads the content; in a second-level
 * menu loading waits for onTabResumeFragment instead. When a page finishes, injected script passes
 * the page's share data back through getShareInfo, and buildShareDetail merges it into what is
 * shared. lastPauseTime, in seconds, links the pause hooks to setUserVisibleHint, and onDestroy
 * reports reading time measured from startTime.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.analytics.AnalyticsManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ShareEntity;
import com.drabetro.cloud.jsbridge.VideoDescribePresenter;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.NewsDetailBottomViewOld;
import com.drabetro.cloud.webview.CmsWebChromeClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.cloud.webview.PageFinishedListener;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;

public class OuterChainFragment extends BaseFragment implements LoadingView.OnFailedClickListener{

    protected CmsWebView webView;
    protected String url, html;
    protected String shareImage;
    String siteid;
    private NewsDetailEntity newsDetail;
    NewItem newItem;
    int appid;
    private ShareEntity shareEntity;
    private LoadingView loadingView;
    private String pageSource;
    private boolean inSecondMenu,countIntegral;
    public interface ShareInfoCallback{
        void onShareInfo(boolean isSuccess, ShareEntity entity);
    }
    private ShareInfoCallback shareInfoCallback;
    private NewsDetailBottomViewOld bottomView;
    private ProgressBar progressBar;
    private long startTime;
    private CmsWebChromeClient chromeClient;

    @Override
    protected void initData(Bundle bundle) {
        if (getArguments() != null) {
            url = (String) getArguments().get("url");
            html = (String) getArguments().get("html");
            newsDetail = (NewsDetailEntity) getArguments().getSerializable("entity");
            siteid = getArguments().getString("siteid");
            // Without an "appid" argument the value is 3, which also decides in initView whether
            // the touch listener is attached.
            appid = getArguments().getInt("appid", 3);
            countIntegral = getArguments().getBoolean("isCountIntegarl",true);
            pageSource = getArguments().getString("pageSource");
            if (newsDetail != null) {
                url = newsDetail.getUrl();
                shareImage = newsDetail.getShare_image();
            }
            newItem = (NewItem) getArguments().getSerializable("newItem");
            inSecondMenu = getArguments().getBoolean("isInSecondMenu", false);
        }

        // Whatever the arguments gave, url is replaced here by the home ad URL from the start
        // configuration, so loadContent uses the html argument only when that URL is empty.
        url = AppData.getInstance().getStartEntity(getContext()).getStart().getConfig().getHome().getAd().getUrl();

        // Read time reported in onDestroy is measured in milliseconds from here.
        startTime = System.currentTimeMillis();
    }


    /**
     * Seconds since the epoch at the last pause; 0 means the fragment has not been paused yet,
     * which turns off the rewind in setUserVisibleHint.
     */
    private long lastPauseTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root layout's own parameters are not applied against the
        // container.
        currentView = inflater.inflate(getLayoutId(), null);
        initView(currentView);
        return currentView;
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        webView = (CmsWebView) findView(R.id.link_webview);
        progressBar = (ProgressBar) findView(R.id.link_progressbar);
        progressBar.setVisibility(View.INVISIBLE);
        LayerDrawable progressDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.horizontal_progressbar_linkfragment);
        Drawable drawable = progressDrawable.getDrawable(0);
        // Only layer 0 of the progress drawable is tinted; SRC_ATOP keeps its shape and paints the
        // theme color over it.
        drawable.setColorFilter(ActivityUtils.getThemeColor(currentActivity), PorterDuff.Mode.SRC_ATOP);
        progressBar.setProgressDrawable(progressDrawable);

        if (!StringUtils.isEmpty(url)) {
            // The touch listener is attached only when there is a URL and the app id is not 3.
            if (appid != 3) {
                webView.setOnTouchListener(this);
            }
        }

        bottomView = (NewsDetailBottomViewOld) findView(R.id.newsdetail_bottom_layout);
        bottomView.setItem(buildNewItem());
        bottomView.hideBottomViews();
        bindBottomViewListener();
        // buildShareDetail returns null while the web view has no URL yet.
        bottomView.bind(webView, buildShareDetail(), currentView);

        // The name must match the "MediaClient" object used by the script injected in
        // onPageFinished.
        webView.addJsInterface(this, "MediaClient");
        progressBar.setVisibility(View.VISIBLE);
        initWebViewClient();
        initChromeClient();
        if (countIntegral){
            ActivityUtils.getIntegarl(currentActivity,"SYS_READ");
        }
    }

    /**
     * Reuses a NewItem passed in the arguments; otherwise builds one once and keeps it in the
     * field, from newsDetail when present or from the bare URL.
     */
    private NewItem buildNewItem() {
        if (newItem != null) {
            return newItem;
        }
        newItem = new NewItem();
        newItem.setAppid(appid);
        if (newsDetail == null) {
            newItem.setUrl(url);
        } else {
            newItem.setContentid(newsDetail.getContentid() + "");
            newItem.setSiteid(newsDetail.getSharesiteId());
            // A poster id of 0 is treated as absent and not copied.
            if (newsDetail.getPoster_id() != 0)
                newItem.setPoster_id(newsDetail.getPoster_id());
            newItem.setUrl(newsDetail.getUrl());
            newItem.setTitle(newsDetail.getTitle());
            newItem.setThumb(newsDetail.getThumb());
        }
        return newItem;
    }

    private void bindBottomViewListener() {
        bottomView.setNewsDetailBottomViewListener(bottomView.new BottomViewListener() {
            @Override
            public void onFontClick() {
                webView.reloadPage();
            }

            @Override
            public NewItem getItem() {
                newItem.setAppid(appid);
                newItem.setUrl(webView.getUrl());
                newItem.setSiteid(siteid);
                return newItem;
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_link;
    }

    @Override
    protected void afterViewInit() {
        // In a second-level menu loading is left to onTabResumeFragment, which reloads the content
        // each time the tab resumes.
        if (!inSecondMenu) {
            loadContent();
        }
    }

    private void loadContent() {
        if (webView == null) return;
        // A URL takes priority; the HTML argument is loaded only when the URL is empty, and with
        // both empty nothing loads.
        if (!StringUtils.isEmpty(url)) {
            webView.loadPage(url);
        } else if (!StringUtils.isEmpty(html)) {
            webView.loadHtml(null, html, "text/html", "UTF-8", "about:blank");
        }
    }

    private void initChromeClient() {
        chromeClient = new CmsWebChromeClient(currentActivity, this, progressBar, webView);
        webView.setWebChromeClient(chromeClient);
    }

    private void initWebViewClient() {

        VideoDescribePresenter presenter = new VideoDescribePresenter(currentActivity, webView);
        String title = newsDetail == null ? "" : newsDetail.getTitle();
        // A separate item for the presenter, distinct from the newItem field; pageSource "home"
        // with title "News" gives "home/News", an empty pageSource gives "News".
        NewItem newItem = new NewItem();
        newItem.setPageSource(StringUtils.isEmpty(pageSource) ? title : pageSource + "/" + title);
        newItem.setContentid(newsDetail != null && !TextUtils.isEmpty(newsDetail.getContentid()) ? newsDetail.getContentid() : "");
        newItem.setTitle(title);
        newItem.setAppid(appid);
        newItem.setUrl(url);
        presenter.setNewsItem(newItem);

        CmsWebViewClient webViewClient = new CmsWebViewClient(currentActivity, presenter, progressBar);
        webViewClient.setChangeViewByLink(changeViewByLink);
        webViewClient.setPageFinishedListener(new PageFinishedListener() {
            @Override
            public void onPageFinished(CmsWebView view, String url) {
                // Calls the page's own getShareInfo only if the page defines it as a function, and
                // passes its result into this fragment's getShareInfo.
                view.loadPage("javascript:if(typeof getShareInfo!='undefined' && getShareInfo instanceof Function){MediaClient.getShareInfo(getShareInfo());}");
            }
        });
        webView.setWebViewClient(webViewClient);
    }

    @JavascriptInterface
    public void getShareInfo(String json) {
        // The failure callback runs only when a callback is set; with none set, empty JSON goes on
        // to parsing.
        if (StringUtils.isEmpty(json) && shareInfoCallback != null) {
            shareInfoCallback.onShareInfo(false, null);
            return;
        }
        shareEntity = null;
        try {
            shareEntity = FastJsonTools.createJsonBean(json, ShareEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ShareEntity entity = shareEntity;
        if (entity == null || shareInfoCallback == null) return;
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareInfoCallback.onShareInfo(true, entity);
            }
        });
    }

    @Override
    public void onFailedClick() {
        loadContent();
    }

    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    private NewsDetailEntity buildShareDetail(){
        // Without a loaded URL there is nothing to share.
        if (webView.getUrl() == null) return null;
        NewsDetailEntity shareDetail = newsDetail;
        // Once the user has navigated away from the first page, or there is no article entity, the
        // share data is built from the web view: title from the page, else the article, else the
        // URL.
        if (webView.canGoBackPage() || newsDetail == null) {
            shareDetail = new NewsDetailEntity();
            shareDetail.setTitle(TextUtils.isEmpty(webView.getTitle())
                    ? newsDetail == null || TextUtils.isEmpty(newsDetail.getTitle())
                    ? webView.getUrl() : newsDetail.getTitle()
                    : webView.getTitle());
            shareDetail.setShare_url(webView.getUrl());
            shareDetail.setShare_image(shareImage);
            shareDetail.setSummary(shareDetail.getTitle());
        }
        // When newsDetail is used as is, these setters change that same object, so page share data
        // stays on the article entity afterwards.
        if (shareEntity != null) {
            shareDetail.setTitle(TextUtils.isEmpty(shareEntity.getTitle()) ? newsDetail.getTitle() : shareEntity.getTitle());
            shareDetail.setShare_url(TextUtils.isEmpty(shareEntity.getUrl()) ? newsDetail.getShare_url() : shareEntity.getUrl());
            shareDetail.setShare_image(TextUtils.isEmpty(shareEntity.getImage()) ? newsDetail.getShare_image() : shareEntity.getImage());
            shareDetail.setContent(TextUtils.isEmpty(shareEntity.getContent()) ? newsDetail.getContent() : shareEntity.getContent());
            shareDetail.setSummary(TextUtils.isEmpty(shareEntity.getContent()) ? newsDetail.getSummary() : shareEntity.getContent());
        }
        if (newsDetail != null) shareDetail.setContentid(newsDetail.getContentid());
        return shareDetail;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The superclass is told only once the fragment has an activity.
        if (currentActivity != null) {
            super.setUserVisibleHint(isVisibleToUser);
        }
        if (isVisibleToUser) {
            long currentTime = System.currentTimeMillis() / 1000;
            // away for more than 300 seconds: go back to the first page and reload it
            if ((lastPauseTime != 0) && (currentTime - lastPauseTime > 300)) {
                if (webView != null && webView.canGoBackPage()) {
                    while (webView.canGoBackPage()) {
                        webView.goBackPage();
                    }
                    webView.reloadPage();
                }
            }
            onTabResumeFragment();
        } else {
            onTabPauseFragment();
            this.lastPauseTime = System.currentTimeMillis() / 1000;
        }
    }

    @Override
    public void reloadWebView() {
        super.reloadWebView();
        // Pausing after the reload also records lastPauseTime.
        onTabPauseFragment();
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        if (webView != null) {
            // Recorded only when a web view exists, so a pause before initView leaves the rewind
            // off.
            lastPauseTime = System.currentTimeMillis() / 1000;
            webView.pauseWebView();
        }
    }

    @Override
    public void onTabResumeFragment() {
        if(inSecondMenu){
            loadContent();
        }
        if (webView != null) {
            webView.resumeWebView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onTabPauseFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only resumes the web view; loading content on resume happens in onTabResumeFragment.
        if(webView != null){
            webView.resumeWebView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (newItem != null) {
            // Reported before destroyWebView so the current page URL can still be read; an empty
            // content id is sent when there is no article entity.
            AnalyticsManager.getInstance().reportNewsRead(currentActivity, appid, newsDetail == null ? "" : newsDetail.getContentid() + "", newItem.getTitle(),
                    System.currentTimeMillis() - startTime, siteid, pageSource, webView.getUrl(), "0");
        }
        if (webView != null) webView.destroyWebView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null){
            webView.handleActivityResult(requestCode, resultCode, data);
        }

    }
}
