package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.NewsDetailBottomCommentListView;

/**
 * All comments of an article (extras app_id, topicSourceId: the article's id, share_site_id,
 * draft), shown by NewsDetailBottomCommentListView. A reply written here returns its draft to the
 * opener as "draft", under RESULT_OK.
 */
public class CommentFloorListFourActivity extends BaseActivity {
    /**
     * The comment being written on this article, kept for the next reply screen.
     */
    public static String draft;
    private NewsDetailBottomCommentListView commentListView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_comment_floor_list_four;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        CharSequence text = getIntent().getCharSequenceExtra("draft");
        draft = text == null ? "" : text.toString();
    }

    @Override
    protected void initView() {
        commentListView = findView(R.id.comment_list_view);
    }

    @Override
    protected void afterViewInit() {
        NewItem item = new NewItem(getIntent().getStringExtra("topicSourceId"), getIntent().getIntExtra("app_id", 0));
        item.setSiteid(getIntent().getStringExtra("share_site_id"));
        commentListView.setNewsItem(item);
        NewsDetailBottomCommentListView.draft = draft;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 500 && resultCode == RESULT_OK) {
            draft = data == null || data.getStringExtra("draft") == null ? "" : data.getStringExtra("draft");
            NewsDetailBottomCommentListView.draft = draft;
            setResult(RESULT_OK, new Intent().putExtra("draft", draft));
            commentListView.loadComments();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
