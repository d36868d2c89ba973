/*
 * Each platform callback casts its WebView to CmsWebView and calls the matching overload, so a
 * subclass changes link handling or the end of a page by overriding the CmsWebView form. The
 * string and request forms of shouldOverrideUrlLoading both end in the same decision. The web
 * view's loaded flag is cleared in onPageStarted and set in onPageFinished before the listener is
 * told, so the listener already reads isPageLoaded as true.
 */
package com.drabetro.cloud.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.drabetro.cloud.fragments.WebFragment;
import com.drabetro.cloud.jsbridge.VideoDescribePresenter;

/**
 * Page events of a CmsWebView, handed on to overridable methods that take the CmsWebView. A link
 * that is the address of one of the host's tabs shows that tab; other web links load in place;
 * any other link (tel:, mailto:, another app's scheme) goes to the presenter. The progress bar
 * (may be null) shows while a page loads.
 */
public class CmsWebViewClient extends WebViewClient {
    private final VideoDescribePresenter presenter;
    private final ProgressBar progressBar;
    private WebFragment.TabChangeListener changeViewByLink;
    private PageFinishedListener pageFinishedListener;

    public CmsWebViewClient(Context context, VideoDescribePresenter presenter, ProgressBar progressBar) {
        this.presenter = presenter;
        this.progressBar = progressBar;
    }

    public void setChangeViewByLink(WebFragment.TabChangeListener changeViewByLink) {
        this.changeViewByLink = changeViewByLink;
    }

    public void setPageFinishedListener(PageFinishedListener pageFinishedListener) {
        this.pageFinishedListener = pageFinishedListener;
    }

    /**
     * Order matters: a tab address is taken first, even when it is an http or https link. True
     * keeps the web view from loading the link. A non-web link returns false when there is no
     * presenter or the presenter does not open it, and the web view then tries to load it itself;
     * for example "tel:123" with a null presenter returns false.
     */
    public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
        if (changeViewByLink != null && changeViewByLink.changeTab(url)) {
            return true;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        return presenter != null && presenter.openLink(url);
    }

    public void onPageFinished(CmsWebView view, String url) {
        view.setPageLoaded(true);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (pageFinishedListener != null) {
            pageFinishedListener.onPageFinished(view, url);
        }
    }

    /**
     * Only the progress bar changes here; the loaded flag keeps whatever value it had.
     */
    public void onReceivedError(CmsWebView view, int errorCode, String description, String failingUrl) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Throws ClassCastException when this client is set on a WebView that is not a CmsWebView.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return shouldOverrideUrlLoading((CmsWebView) view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading((CmsWebView) view, request.getUrl().toString());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        ((CmsWebView) view).setPageLoaded(false);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        onPageFinished((CmsWebView) view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        onReceivedError((CmsWebView) view, errorCode, description, failingUrl);
    }
}
