package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;

import com.drabetro.cloud.webview.CmsWebView;

/**
 * The web view of an article's text and of web pages inside screens (video page, mall).
 */
public class ArticleWebView extends CmsWebView {

    public ArticleWebView(Context context) {
        super(context);
    }

    public ArticleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadWebUrl(String url) {
        loadPage(url);
    }

    public void loadHtml(String html) {
        loadHtml(null, html, "text/html", "UTF-8", null);
    }

    /**
     * @param resourceUrl the base URL the content's relative links resolve against
     */
    public void loadContent(String resourceUrl, String content) {
        loadHtml(resourceUrl, content, "text/html", "UTF-8", null);
    }

    public void refresh() {
        reloadPage();
    }

    public void pause() {
        pauseWebView();
    }

    public void release() {
        destroyWebView();
    }
}
