/*
 * Shows the member's subscribed accounts with PlatformMoreAdapter's rows and acts as its own
 * subscribe-click listener. A tap sends an unsubscribe request for the row's account. Only when
 * the server answers with success is the item dropped and the list redrawn. A failure leaves the
 * row in place and shows a toast.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.officialaccount.adapter.PlatformMoreAdapter;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.util.List;

/**
 * The member's subscriptions: the account rows, whose 已订阅 button cancels the subscription on
 * the server and takes the row away.
 */
public class MySubscribeAdapter extends PlatformMoreAdapter implements PlatformMoreAdapter.OnSubscribeClickListener {

    public MySubscribeAdapter(Context context, List<PlatformDetailEntity> data) {
        super(context, data);
        // Registers this adapter as the listener, so each subscribe button tap on a row reaches
        // onSubscribeClick below.
        setOnSubscribeClickListener(this);
    }

    @Override
    public void onSubscribeClick(int position, final PlatformDetailEntity item) {
        // Unsubscribes by member id and account id. When nobody is signed in, getMemberId returns
        // "" and that empty id is sent.
        CTMediaCloudRequest.getInstance().unsubscribeOA(AccountUtils.getMemberId(context), item.getAccountId(), PlatformCommon.class,
                new CmsSubscriber<PlatformCommon>(context) {
                    @Override
                    public void onSuccess(PlatformCommon result) {
                        // Removes by the item object rather than by position, so the row that was
                        // tapped goes even if the list moved while the request ran.
                        items.remove(item);
                        notifyDataSetChanged();
                        ToastUtils.show(context, context.getString(R.string.attention_cancel_success));
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtils.show(context, context.getString(R.string.attention_cancel_fail));
                    }
                });
    }
}
