/*
 * Lists consults like PlatformMyConsultFragment, with the request's flag set to false instead of
 * true and no item-click override.
 */
package com.drabetro.cloud.politicalofficialaccount.fragment;

import android.os.Bundle;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

public class PlatformOtherConsultFragment extends PoaConsultListFragment {
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Shares its cache key with PlatformMyConsultFragment.
        cacheKey = "POA_MY_CONSULT_LIST";
    }

    @Override
    protected void requestData(int page, CmsSubscriber<ConsultListDataEntity> subscriber) {
        // Passes false where PlatformMyConsultFragment passes true; 15 rows per page.
        CTMediaCloudRequest.getInstance().requestPOAMyConsultList(AccountUtils.getMemberId(currentActivity), false,
                page, 15, ConsultListDataEntity.class, subscriber);
    }
}
