/*
 * Collects a comment's text, checks it, and posts it with CommentRequest as the signed-in member,
 * with this screen listening for the outcome. Sign-in opens the login screen with the REPLYCOMMENT
 * type. The EventBus subscription, registered in initData and dropped in onDestroy, posts the
 * comment once that sign-in reports success. The cancel button and the back key both go through
 * finishActi, which hands the trimmed text back as the draft.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.navigation.CommentRequest;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发表评论: writes a comment on an article (extra content_id), or a reply to one of its comments
 * (reply_id, reply_nick), and posts it as the signed-in member; a member who is not signed in signs
 * in first. Leaving without posting hands the text back as "draft"; a posted comment returns
 * RESULT_OK without one.
 */
public class ReplyCommentActivity extends BaseActivity implements CyanRequestListener<String> {
    private EditText contentEdit;
    private String contentId;
    /**
     * Id of the comment being answered; 0, the default when the extra is absent, means a top-level
     * comment.
     */
    private long replyId;
    private String replyNick;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_reply_comment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        contentId = getIntent().getStringExtra("content_id");
        replyId = getIntent().getLongExtra("reply_id", 0);
        replyNick = getIntent().getStringExtra("reply_nick");
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        contentEdit = findView(R.id.reply_comment_content);
        findView(R.id.reply_comment_send).setOnClickListener(this);
        findView(R.id.reply_canncl_send).setOnClickListener(this);
        // A draft handed back by an earlier visit is restored, with the cursor placed after its
        // end.
        CharSequence draft = getIntent().getCharSequenceExtra("draft");
        contentEdit.setText(TextUtils.isEmpty(draft) ? "" : draft);
        contentEdit.setSelection(contentEdit.getText().length());
    }

    @Override
    protected void afterViewInit() {
        if (replyId > 0) {
            contentEdit.setHint(getString(R.string.reply) + replyNick);
        } else {
            contentEdit.setHint(R.string.write_comment);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.reply_canncl_send) {
            finishActi(this, 1);
            return;
        }
        // Any click other than the cancel button counts as send. The text is trimmed first, so
        // whitespace alone counts as empty; more than 200 characters after trimming is refused,
        // e.g. 201 letters show the length error.
        String content = contentEdit.getText().toString().trim();
        if (content.isEmpty()) {
            showToast(R.string.comment_null_error);
        } else if (content.length() > 200) {
            showToast(R.string.comment_length_error);
        } else if (!AccountUtils.isLogin(this)) {
            ActivityUtils.startLoginActivity(this, LoginType.REPLYCOMMENT);
        } else {
            submitComment();
        }
    }

    protected void submitComment() {
        // The text is read again when posting, so a post set off by the sign-in event sends
        // whatever the field holds then. A reply passes the parent's id as a string; a top-level
        // comment passes an empty string.
        CommentRequest.postComment(this, contentEdit.getText().toString().trim(), contentId, AccountUtils.getMemberId(this),
                replyId > 0 ? String.valueOf(replyId) : "", this);
    }

    @Override
    public void onRequestSucceeded(String commentId) {
        showToast(R.string.comment_success);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRequestFailed(CyanException e) {
        // A not-signed-in error opens sign-in again, and that sign-in's success posts once more
        // through onEvent; other errors show the server's message.
        if (e.error_code == CyanException.CE_NOT_LOGIN) {
            ActivityUtils.startLoginActivity(this, LoginType.REPLYCOMMENT);
        } else {
            showToast(e.error_msg);
        }
    }

    /**
     * A sign-in started here that succeeded posts the comment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginAccountEntity accountEntity) {
        if (accountEntity.loginType == LoginType.REPLYCOMMENT && accountEntity.isSuccess) {
            submitComment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActi(this, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The draft goes back with RESULT_OK, so the caller gets RESULT_OK both after a post and after
     * leaving; only the draft extra tells them apart.
     */
    @Override
    protected void finishActi(Activity act, int animType) {
        Intent intent = new Intent();
        intent.putExtra("draft", contentEdit.getText().toString().trim());
        setResult(RESULT_OK, intent);
        super.finishActi(act, animType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
