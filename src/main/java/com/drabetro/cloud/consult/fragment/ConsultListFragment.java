/*
 * Lists consultation entries for one area through the parent list fragment, with 15 entries per
 * page and the area id taken from the fragment arguments. Asking a question needs a login. A click
 * opens the editor directly when requireLogin returns true. Otherwise a later successful
 * ADDCONSULT login event, delivered by EventBus on the main thread, opens it.
 */
package com.drabetro.cloud.consult.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.consult.activity.ConsultEditTabActivity;
import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.politicalofficialaccount.fragment.PoaConsultListFragment;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.XmlUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class ConsultListFragment extends PoaConsultListFragment {

    private int areaId;
    private ConsultAreaItemEntity areaItem;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // These are inherited fields; sendFirstGuideBroadcast uses firstConsultAction as the
        // action of its broadcast intent.
        cacheKey = "CONSULT_LIST";
        firstConsultAction = "first_consult";
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        // Without a menuItem argument, areaId stays 0 and 0 is sent with every list request.
        areaItem = (ConsultAreaItemEntity) getArguments().getSerializable("menuItem");
        if (areaItem != null) {
            areaId = areaItem.getAreaid();
        }
    }

    @Override
    protected void requestData(int page, CmsSubscriber<ConsultListDataEntity> subscriber) {
        CTMediaCloudRequest.getInstance().requestConsultMainList(15, page, areaId, ConsultListDataEntity.class, subscriber);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ask_questions_rl) {
            if (requireLogin(LoginType.ADDCONSULT)) {
                openAskActivity();
            }
        }
    }

    @SuppressWarnings("EventBusJavaInspection")
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginAccountEntity entity) {
        afterLogin(entity);
    }

    @Override
    public void afterLogin(LoginAccountEntity entity) {
        if (entity.isSuccess) {
            if (entity.loginType == LoginType.ADDCONSULT) {
                openAskActivity();
            }
        }
    }

    @Override
    protected void openAskActivity() {
        startActivity(new Intent(currentActivity, ConsultEditTabActivity.class).putExtra("isConsult", true));
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    @Override
    protected void sendFirstGuideBroadcast() {
        // The key defaults to true, so the first call broadcasts when nothing has been saved.
        // Saving false afterwards makes later calls skip the broadcast.
        firstVisit = XmlUtils.getInstance(currentActivity).getKeyBooleanValue("isfirstconsult", true);

        if (firstVisit) {
            Intent ii = new Intent(firstConsultAction);
            currentActivity.sendBroadcast(ii);
            XmlUtils.getInstance(currentActivity).saveKey("isfirstconsult", false);
        }

    }
}
