/*
 * Lets a member write and send a feedback text. initView reuses the post layout with its title
 * field hidden, so onClick checks only the content. onClick then passes the member id, title and
 * content to send, which posts the content through the shared request client. Success toasts and
 * closes the screen, while failure only toasts. Subclasses can override send, and can show the
 * title field to make it required.
 */
package com.drabetro.cloud.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * The feedback module (extra "name" as its title): the member writes a feedback and sends it.
 */
public class FeedBackHomeActivity extends BaseFragmentActivity {
    protected EditText titleView, contentView;

    @Override
    protected int getLayoutId() {
        return R.layout.menus_post_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.post_title_view)).setTitle(getIntent().getStringExtra("name"));
        titleView = findView(R.id.post_title);
        // Hiding the title lets onClick skip the empty-title check, because that check applies
        // only while the title field is visible.
        titleView.setVisibility(View.GONE);
        contentView = findView(R.id.post_content);
        contentView.setHint(R.string.menus_feedback_hint);
        findView(R.id.post_submit).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        String title = titleView.getText().toString().trim();
        String content = contentView.getText().toString().trim();
        // The text is trimmed before the check, so input of only spaces counts as empty and
        // nothing is sent.
        if (TextUtils.isEmpty(content) || (titleView.getVisibility() == View.VISIBLE && TextUtils.isEmpty(title))) {
            showToast(R.string.menus_post_empty);
            return;
        }
        send(AccountUtils.getMemberId(this), title, content, new CmsSubscriber<String>(this) {
            @Override
            public void onSuccess(String result) {
                showToast(R.string.menus_post_done);
                finish();
            }

            @Override
            public void onFailure(String message) {
                showToast(R.string.menus_post_failed);
            }
        });
    }

    /**
     * The title is accepted but not passed to postFeedback; only the member id and content are
     * sent, and the reply is read as a String.
     */
    protected void send(String memberId, String title, String content, CmsSubscriber<String> subscriber) {
        CTMediaCloudRequest.getInstance().postFeedback(memberId, content, String.class, subscriber);
    }
}
