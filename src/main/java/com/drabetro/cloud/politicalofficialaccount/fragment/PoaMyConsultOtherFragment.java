/*
 * Lists member consult posts for one account using the same request as PoaMyConsultFragment, but
 * with the boolean flag set to false. It extends PlatformOtherConsultFragment instead of
 * PlatformMyConsultFragment.
 */
package com.drabetro.cloud.politicalofficialaccount.fragment;

import android.os.Bundle;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

public class PoaMyConsultOtherFragment extends PlatformOtherConsultFragment {
    private String accountId;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Shares the cache key "MY_POA_CONSULT_LIST" with PoaMyConsultFragment, so both save their
        // refresh time under the same key.
        cacheKey = "MY_POA_CONSULT_LIST";
        accountId = getArguments().getString("accountId");
    }

    @Override
    protected void requestData(int nextPage, CmsSubscriber<ConsultListDataEntity> subscriber) {
        // Differs from PoaMyConsultFragment's request only in passing false, and asks for 15
        // entries per page.
        CTMediaCloudRequest.getInstance().requestMyConsultPOAList(accountId, AccountUtils.getMemberId(currentActivity), false, nextPage, 15,
                ConsultListDataEntity.class, subscriber);
    }

}
