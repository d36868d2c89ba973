package com.drabetro.cloud.officialaccount.views;

import android.content.Context;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;

/**
 * The account header over an account's questions: the member's own account page header
 * (OfficialAccountViewMyVip), its edit button shown only to the account's own member.
 */
public class OfficialAccountView extends OfficialAccountViewMyVip {

    public OfficialAccountView(Context context) {
        super(context, null);
    }

    public void bindAccount(PlatformDetailEntity entity, boolean fromFaq, String accountId) {
        bindPlatform(entity, fromFaq, accountId);
        findViewById(R.id.my_vip_edit).setVisibility(accountId != null && accountId.equals(AccountUtils.getAccountId(getContext())) ? VISIBLE : GONE);
    }
}
