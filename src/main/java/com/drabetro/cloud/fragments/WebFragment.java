package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.jsbridge.VideoDescribePresenter;
import com.drabetro.cloud.webview.CmsWebChromeClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.cmstopcloud.librarys.utils.StringUtils;

/**
 * A web page: the "url" argument, or else the "html" one. In a second menu
 * ("isInSecondMenu") the page loads when its tab is resumed, elsewhere as soon as the view is made.
 */
public class WebFragment extends BaseFragment {

    /**
     * The host of the tabs; the web view client asks it about each link of the page.
     */
    public interface TabChangeListener {
        /**
         * @return true when url is the address of one of the host's tabs, which it now shows
         */
        boolean changeTab(String url);
    }

    protected CmsWebView webView;
    protected String linkUrl;
    private String html;
    private boolean inSecondMenu;

    @Override
    protected int getLayoutId() {
        return R.layout.web_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            linkUrl = getArguments().getString("url");
            html = getArguments().getString("html");
            inSecondMenu = getArguments().getBoolean("isInSecondMenu", false);
        }
    }

    @Override
    protected void initView(View view) {
        webView = findView(R.id.web_webview);
        ProgressBar progressBar = findView(R.id.web_progressbar);
        CmsWebViewClient client = new CmsWebViewClient(currentActivity, new VideoDescribePresenter(currentActivity, webView), progressBar);
        client.setChangeViewByLink(changeViewByLink);
        webView.setWebViewClient(client);
        webView.setWebChromeClient(new CmsWebChromeClient(currentActivity, this, progressBar, webView));
    }

    @Override
    protected void afterViewInit() {
        if (!inSecondMenu) {
            loadContent();
        }
    }

    private void loadContent() {
        if (webView == null) return;
        if (!StringUtils.isEmpty(linkUrl)) {
            webView.loadPage(linkUrl);
        } else if (!StringUtils.isEmpty(html)) {
            webView.loadHtml(null, html, "text/html", "UTF-8", null);
        }
    }

    public CmsWebView getWebView() {
        return webView;
    }

    @Override
    public void reloadWebView() {
        loadContent();
    }

    @Override
    public void onTabResumeFragment() {
        if (inSecondMenu) {
            loadContent();
        }
        if (webView != null) {
            webView.resumeWebView();
        }
    }

    @Override
    public void onTabPauseFragment() {
        if (webView != null) {
            webView.pauseWebView();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webView.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) webView.destroyWebView();
    }
}
