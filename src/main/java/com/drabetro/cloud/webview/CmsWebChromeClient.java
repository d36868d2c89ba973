package com.drabetro.cloud.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

/**
 * Shows the loading progress on the progress bar (may be null) and opens the file picker a page
 * asks for, through the fragment when there is one so that its onActivityResult gets the result
 * and hands it to CmsWebView.handleActivityResult.
 */
public class CmsWebChromeClient extends WebChromeClient {
    private final Activity activity;
    private final Fragment fragment;
    private final ProgressBar progressBar;
    private final CmsWebView webView;

    public CmsWebChromeClient(Activity activity, Fragment fragment, ProgressBar progressBar, CmsWebView webView) {
        this.activity = activity;
        this.fragment = fragment;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        webView.setFileCallback(filePathCallback);
        try {
            if (fragment != null) {
                fragment.startActivityForResult(fileChooserParams.createIntent(), CmsWebView.REQUEST_FILE_CHOOSER);
            } else {
                activity.startActivityForResult(fileChooserParams.createIntent(), CmsWebView.REQUEST_FILE_CHOOSER);
            }
        } catch (ActivityNotFoundException e) {
            // Answers the stored callback with no files.
            webView.setFileCallback(null);
        }
        return true;
    }
}
