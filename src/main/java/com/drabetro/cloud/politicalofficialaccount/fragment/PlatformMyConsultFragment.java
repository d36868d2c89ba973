/*
 * Lists the logged-in member's own consults by supplying the request to PoaConsultListFragment,
 * which calls requestData with the page to load; tapping a row opens it through
 * ConsultNewsLauncher.
 */
package com.drabetro.cloud.politicalofficialaccount.fragment;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.cloud.consult.holder.ConsultNewsLauncher;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

public class PlatformMyConsultFragment extends PoaConsultListFragment {
    @Override
    protected void initData(Bundle savedInstanceState) {
        // The parent's initData registers for the sign-in that the ask button waits for; the cache
        // key is set after it.
        super.initData(savedInstanceState);
        cacheKey = "POA_MY_CONSULT_LIST";
    }

    @Override
    protected void requestData(int page, CmsSubscriber<ConsultListDataEntity> subscriber) {
        // Passes true where PlatformOtherConsultFragment passes false, with a fixed page size of
        // 15.
        CTMediaCloudRequest.getInstance().requestPOAMyConsultList(AccountUtils.getMemberId(currentActivity), true,
                page, 15, ConsultListDataEntity.class, subscriber);
    }

    @Override
    public void onItemClick(int position, View view) {
        ConsultNewsLauncher.launch(currentActivity, adapter.getItem(position), view);
    }
}
