/*
 * Shows an account header in the editor_choiceness_item layout. bindAccount fills the avatar,
 * name, a message line and the subscribe state. It also sets a click listener that opens
 * PublicPlatformDetailActivity with the accountId it was given, not one read from the account. A
 * null account returns at once, which leaves any earlier content and listener in place.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.utils.ImageUtils;

/**
 * A political account above its questions: avatar, name, its introduction or its subscribers,
 * and whether the member subscribes to it. A tap opens the account's page.
 */
public class POAView extends LinearLayout {
    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView messageView;
    private final TextView stateView;

    public POAView(Context context) {
        super(context);
        inflate(context, R.layout.editor_choiceness_item, this);
        avatarView = findViewById(R.id.platform_icon);
        nameView = findViewById(R.id.platform_title);
        messageView = findViewById(R.id.platform_msg);
        stateView = findViewById(R.id.platform_indicator_state);
    }

    /**
     * Shows the account; showDesc shows its introduction instead of its count of subscribers.
     */
    public void bindAccount(POADetailEntity account, boolean showDesc, final String accountId) {
        if (account == null) {
            return;
        }
        ImageUtils.displayImage(account.getAvatar(), avatarView, ImageOptionsUtils.getListOptions(16));
        nameView.setText(account.getAccountName());
        // With showDesc false, the subscriber count is formatted into the platform_subcription_sum
        // string.
        messageView.setText(showDesc ? account.getDesc()
                : String.format(getContext().getString(R.string.platform_subcription_sum), account.getSubscribeNum()));
        // Only 0 counts as not subscribed; any other value, such as 1, shows booked.
        stateView.setText(account.getIssubscribed() == 0 ? R.string.subscribe : R.string.booked);
        // Each bind replaces the earlier listener, so a reused view opens the latest accountId.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id travels under the extra key "accountid", which the opened screen must
                // read.
                getContext().startActivity(new Intent(getContext(), PublicPlatformDetailActivity.class).putExtra("accountid", accountId));
            }
        });
    }
}
