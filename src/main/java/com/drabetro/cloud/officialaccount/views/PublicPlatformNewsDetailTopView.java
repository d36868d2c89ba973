package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.utils.ImageLoader2;

/**
 * The bar over an account's page: in its centre the account's avatar and name, beside them the
 * subscribe button and the share button, each shown where the page asks for it. A tap on
 * subscribe reports whether the member subscribes now.
 */
public class PublicPlatformNewsDetailTopView extends LinearLayout implements View.OnClickListener {
    private final View center;
    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView subscribeView;
    private final View shareView;
    private boolean subscribed;
    private OnSubscribeClickListener listener;

    public PublicPlatformNewsDetailTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.public_platform_news_detail_top_view, this);
        center = findViewById(R.id.top_center);
        avatarView = findViewById(R.id.top_avatar);
        nameView = findViewById(R.id.top_name);
        subscribeView = findViewById(R.id.top_subscribe);
        shareView = findViewById(R.id.share);
        subscribeView.setOnClickListener(this);
    }

    public void setShowSubscribe(boolean show) {
        subscribeView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowShare(boolean show) {
        shareView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setOnSubscribeClickListener(OnSubscribeClickListener listener) {
        this.listener = listener;
    }

    public void setTopCenterVisibility(int visibility) {
        center.setVisibility(visibility);
    }

    /**
     * The account in the centre; share is what sharing the page would share.
     */
    public void setPlatformData(PlatformDetailEntity account, NewsDetailEntity share) {
        nameView.setText(account.getAccountName());
        ImageLoader2.load(getContext(), account.getAvatar(), avatarView);
        setSubscribed(account.getIssubscribed() == 1);
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
        subscribeView.setText(subscribed ? R.string.attentioned_label : R.string.attention_label);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onAttentionChanged2(subscribed);
        }
    }

    public interface OnSubscribeClickListener {
        void onAttentionChanged2(boolean subscribed);
    }
}
