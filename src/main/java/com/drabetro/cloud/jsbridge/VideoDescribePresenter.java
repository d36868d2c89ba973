package com.drabetro.cloud.jsbridge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.webview.CmsWebView;

/**
 * Acts for a web page of an item (an article's text, a web tab): the links that the web view does
 * not load itself go to the app on the device that takes them.
 */
public class VideoDescribePresenter {
    private final Activity activity;
    /**
     * The item whose page this is.
     */
    private NewItem newsItem;

    public VideoDescribePresenter(Activity activity, CmsWebView webView) {
        this.activity = activity;
    }

    public void setNewsItem(NewItem newsItem) {
        this.newsItem = newsItem;
    }

    /**
     * @return whether an app took the link
     */
    public boolean openLink(String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
