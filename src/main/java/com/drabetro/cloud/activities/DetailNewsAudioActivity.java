/*
 * Shows an audio article's web page in CmsWebView. The bottom bar is bound to that web view and to
 * a NewsDetailEntity built from the intent's NewItem. Each onResume asks CommentRequest for the
 * comment total and passes it to the bar. Drafts returned from reply screens under request codes
 * 500 or 501 go back into the bar, and the title bar's share and like taps are handed to the bar.
 * newItem is read in initData, and the later steps all depend on it.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.navigation.CommentRequest;
import com.drabetro.cloud.views.NewsDetailBottomViewOld;
import com.drabetro.cloud.webview.CmsWebView;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

/**
 * 音频新闻: an audio article (extra newItem) as its web page, with the detail bar below it
 * (comments, likes, collect, share, text size) and like and share in the title bar (the share
 * dialog holds collect). The comment count is read again each time the screen comes back, since
 * the bar opens the reply screen in a new task.
 */
public class DetailNewsAudioActivity extends BaseActivity {
    private NewItem newItem;
    private CmsWebView webView;
    private NewsDetailBottomViewOld bottomView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_detail_news_audio;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        newItem = (NewItem) getIntent().getSerializableExtra("newItem");
    }

    @Override
    protected void initView() {
        webView = findView(R.id.audio_detail_webview);
        bottomView = findView(R.id.newsdetail_bottom_layout);
        TextView shareButton = findView(R.id.title_right);
        shareButton.setText(R.string.share);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);
        findView(R.id.detail_title_zan).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        bottomView.setModeAndItem(TemplateManager.getNavType(this), newItem);
        // The entity copies the list item's fields, so the bar shares the item's URL and thumbnail
        // as the share link and image.
        NewsDetailEntity detail = new NewsDetailEntity();
        detail.setContentid(newItem.getContentid());
        detail.setTitle(newItem.getTitle());
        detail.setSummary(newItem.getSummary());
        detail.setShare_url(newItem.getUrl());
        detail.setShare_image(newItem.getThumb());
        bottomView.bind(webView, detail, findView(R.id.audio_detail_root));
        webView.loadPage(newItem.getUrl());
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCommentCount();
    }

    private void loadCommentCount() {
        // Asks for page 1 with 15 comments per page, but only the total cmt_sum is used and the
        // comment list itself is discarded.
        CommentRequest.requestComments(this, false, bottomView.getTopicId(), newItem.getContentid(), 1, 15, newItem.getAppid(),
                new CommentRequest.CommentLoadCallback() {
                    @Override
                    public void onLoaded(boolean fresh, TopicLoadResp data) {
                        // The count is set only when commenting is enabled and a response arrived;
                        // on failure or a null response the bar keeps its previous count.
                        if (ActivityUtils.isCanComment(DetailNewsAudioActivity.this) && data != null) {
                            bottomView.setCommentNums(data.cmt_sum);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (requestCode == 500 || requestCode == 501)) {
            // A result with no Intent resets the draft to an empty string; a result with an Intent
            // passes on whatever "draft" it holds.
            bottomView.setDraft(data != null ? data.getStringExtra("draft") : "");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right) {
            bottomView.share();
        } else if (v.getId() == R.id.detail_title_zan) {
            bottomView.digg();
        }
    }
}
