package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.widget.EditText;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.LiveMetaDataEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * 回复直播: the reply screen for a live's message (extras liveid, rtype, rid, reply_nick, draft),
 * posted to the live as the signed-in member; it checks the text, signs in first and hands back an
 * unposted text as "draft" as ReplyCommentActivity does.
 */
public class LiveReplyCommentActivity extends ReplyCommentActivity {
    private int liveId;
    private String rtype;
    private int rid;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        liveId = getIntent().getIntExtra("liveid", 0);
        rtype = getIntent().getStringExtra("rtype");
        rid = getIntent().getIntExtra("rid", 0);
    }

    @Override
    protected void afterViewInit() {
        ((EditText) findView(R.id.reply_comment_content)).setHint(getString(R.string.reply) + getIntent().getStringExtra("reply_nick"));
    }

    @Override
    protected void submitComment() {
        String content = ((EditText) findView(R.id.reply_comment_content)).getText().toString().trim();
        CTMediaCloudRequest.getInstance().postLiveReply(liveId, rtype, rid, AccountUtils.getMemberId(this), content,
                LiveMetaDataEntity.class, new CmsSubscriber<LiveMetaDataEntity>(this) {
                    @Override
                    public void onSuccess(LiveMetaDataEntity reply) {
                        onRequestSucceeded(String.valueOf(reply.getId(false)));
                    }

                    @Override
                    public void onFailure(String message) {
                        showToast(message);
                    }
                });
    }
}
