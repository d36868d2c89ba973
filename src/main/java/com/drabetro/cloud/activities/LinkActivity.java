/*
 * Loads a web page in a WebFragment placed in web_link_content, passing both the url and html
 * extras to it as arguments. The title bar shows the title extra and, optionally, a share button.
 * Sharing uses the address the web view currently shows, so after the user follows links inside
 * the page, the shared link is the page on show rather than the one first opened.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.fragments.WebFragment;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.utils.ShareSDKUtils;

/**
 * A link opened from a list: the web page of the extra "url" (or the extra "html"), under a title
 * bar with the extra "title" and, unless "isShareVisi" is false, a share button that shares the
 * page on show.
 */
public class LinkActivity extends BaseFragmentActivity {
    private String url, html, title;
    private boolean shareVisible;
    private WebFragment webFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.web_link_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");
        html = getIntent().getStringExtra("html");
        title = getIntent().getStringExtra("title");
        // A missing extra counts as true, so the share button shows unless the opener turns it
        // off.
        shareVisible = getIntent().getBooleanExtra("isShareVisi", true);
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.web_link_title);
        titleView.setTitle(title);
        TextView shareButton = findView(R.id.title_right);
        shareButton.setText(R.string.web_share);
        shareButton.setOnClickListener(this);
        titleView.setRightTextViewVisibility(shareVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void afterViewInit() {
        // After recreation the fragment manager has already restored the fragment into the
        // container, so that one is reused instead of a second being added.
        webFragment = (WebFragment) getSupportFragmentManager().findFragmentById(R.id.web_link_content);
        if (webFragment != null) {
            return;
        }
        webFragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("html", html);
        webFragment.setArguments(bundle);
        // commit is asynchronous, so webFragment is assigned before the fragment has its view or
        // web view.
        getSupportFragmentManager().beginTransaction().add(R.id.web_link_content, webFragment).commit();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_right) {
            // getUrl is null until the web view has a page; in that case the url extra is shared
            // instead. For example, tapping share before loading starts shares the address the
            // screen was opened with.
            String pageUrl = webFragment.getWebView().getUrl();
            ShareSDKUtils.showShare(this, 0, null, title, pageUrl == null ? url : pageUrl, null, title);
        }
    }
}
