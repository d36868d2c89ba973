package com.drabetro.cloud.contribute;

import android.view.View;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.feedback.FeedBackHomeActivity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * The contribution module (extra "name" as its title): the member writes a title and a text and
 * sends them to the editors, on the same form as a feedback.
 */
public class ContributeActivity extends FeedBackHomeActivity {

    @Override
    protected void initView() {
        super.initView();
        titleView.setVisibility(View.VISIBLE);
        contentView.setHint(R.string.menus_post_content_hint);
    }

    @Override
    protected void send(String memberId, String title, String content, CmsSubscriber<String> subscriber) {
        CTMediaCloudRequest.getInstance().postContribute(memberId, title, content, String.class, subscriber);
    }
}
