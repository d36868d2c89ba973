/*
 * Hosts the member's subscription list. The screen reuses the platform Q&A layout, sets its own
 * title, and places a MySubscribeFragment in that layout's content container.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.os.Bundle;
import android.view.View;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.officialaccount.fragment.MySubscribeFragment;
import com.drabetro.cloud.views.TitleView;

/**
 * The member's subscriptions (MySubscribeFragment) under their title.
 */
public class MySubscriptionActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.platform_qa_home_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.jcw_my_subscribtion);
        // After the activity is recreated, the restored fragment is already in the container. A
        // new one is added only when none is found, so two lists never stack.
        if (getSupportFragmentManager().findFragmentById(R.id.platform_qa_content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.platform_qa_content, MySubscribeFragment.newInstance(0, new MenuChildEntity(), "")).commit();
        }
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
    }
}
