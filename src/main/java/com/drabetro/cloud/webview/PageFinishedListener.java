package com.drabetro.cloud.webview;

/**
 * Told by CmsWebViewClient each time a page of the web view has finished loading.
 */
public interface PageFinishedListener {
    void onPageFinished(CmsWebView view, String url);
}
