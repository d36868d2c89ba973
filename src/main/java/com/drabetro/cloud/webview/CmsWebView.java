package com.drabetro.cloud.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The app's web view: script and DOM storage on, pages loaded through loadPage/loadHtml, and the
 * files a page asks for (CmsWebChromeClient opens the picker) handed back by handleActivityResult.
 */
public class CmsWebView extends WebView {
    static final int REQUEST_FILE_CHOOSER = 7001;

    private boolean pageLoaded;
    private ValueCallback<Uri[]> fileCallback;

    public CmsWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public CmsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    @SuppressLint("JavascriptInterface")
    public void addJsInterface(Object object, String name) {
        addJavascriptInterface(object, name);
    }

    public void loadPage(String url) {
        loadUrl(url);
    }

    public void loadHtml(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * @param js a "javascript:" URL, e.g. "javascript:praised()"
     */
    public void loadJs(String js) {
        loadUrl(js);
    }

    public boolean canGoBackPage() {
        return canGoBack();
    }

    public void goBackPage() {
        goBack();
    }

    public void reloadPage() {
        reload();
    }

    public void pauseWebView() {
        onPause();
    }

    public void resumeWebView() {
        onResume();
    }

    public void destroyWebView() {
        stopLoading();
        destroy();
    }

    /**
     * @return whether the last page started has finished loading
     */
    public boolean isPageLoaded() {
        return pageLoaded;
    }

    void setPageLoaded(boolean pageLoaded) {
        this.pageLoaded = pageLoaded;
    }

    void setFileCallback(ValueCallback<Uri[]> fileCallback) {
        if (this.fileCallback != null) {
            this.fileCallback.onReceiveValue(null);
        }
        this.fileCallback = fileCallback;
    }

    /**
     * Hands the files picked for the page back to it; a cancelled pick hands back none.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER && fileCallback != null) {
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        }
    }
}
