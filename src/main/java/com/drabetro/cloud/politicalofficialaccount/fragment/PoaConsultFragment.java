/*
 * Lists consult posts for one political official account. It reuses its parent's list behaviour,
 * but reads the account id from the fragment arguments and passes it to the consult list request.
 */
package com.drabetro.cloud.politicalofficialaccount.fragment;

import android.os.Bundle;

import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

public class PoaConsultFragment extends PlatformMyConsultFragment {
    private String accountId;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The parent runs first, so the cache key set afterwards replaces any key the parent sets.
        // The arguments must hold "accountId".
        super.initData(savedInstanceState);
        cacheKey = "POA_ACCOUNT_CONSULT_LIST";
        accountId = getArguments().getString("accountId");
    }

    @Override
    protected void requestData(int nextPage, CmsSubscriber<ConsultListDataEntity> subscriber) {
        // Requests the given page for this account, with 15 entries per page.
        CTMediaCloudRequest.getInstance().requestPOAConsultList(accountId, nextPage, 15, ConsultListDataEntity.class, subscriber);
    }

}
