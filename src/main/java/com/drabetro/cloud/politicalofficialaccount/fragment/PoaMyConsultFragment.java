/*
 * Lists the logged-in member's consult posts for one account. The request carries the account id
 * from the arguments and the current member id, with the boolean flag set to true.
 */
package com.drabetro.cloud.politicalofficialaccount.fragment;

import android.os.Bundle;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

public class PoaMyConsultFragment extends PlatformMyConsultFragment {
    private String accountId;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The cache key is set after the parent's initData so that it takes effect. The arguments
        // must hold "accountId".
        super.initData(savedInstanceState);
        cacheKey = "MY_POA_CONSULT_LIST";
        accountId = getArguments().getString("accountId");
    }

    @Override
    protected void requestData(int nextPage, CmsSubscriber<ConsultListDataEntity> subscriber) {
        // Passes true where PoaMyConsultOtherFragment passes false. The member id is read fresh on
        // every request, with 15 entries per page.
        CTMediaCloudRequest.getInstance().requestMyConsultPOAList(accountId, AccountUtils.getMemberId(currentActivity), true, nextPage, 15,
                ConsultListDataEntity.class, subscriber);
    }

}
