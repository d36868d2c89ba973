package com.drabetro.cloud.broken.activities;

import android.os.Bundle;
import android.view.View;

import java.io.Serializable;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.fragment.BrokeContentFragment;
import com.drabetro.cloud.views.TitleView;

/**
 * The signed-in member's own reports, in every review state, of the channel the broke tab showed
 * (extras menuItem and settingsEntity): the report list with isMyBroke, under a title bar.
 */
public class BrokeMineActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.web_link_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.web_link_title)).setTitle(R.string.broke_mine);
    }

    @Override
    protected void afterViewInit() {
        if (getSupportFragmentManager().findFragmentById(R.id.web_link_content) != null) {
            return;
        }
        BrokeContentFragment fragment = new BrokeContentFragment();
        Bundle bundle = new Bundle();
        Serializable menuItem = getIntent().getSerializableExtra("menuItem");
        if (menuItem == null) {
            // Opened from a report just published, which names no channel: the list of every
            // channel, as the tab's "latest" entry (id "-1") gives it.
            BrokeMenuEntity.BrokeMenuItem latest = new BrokeMenuEntity().new BrokeMenuItem();
            latest.setId("-1");
            latest.setName(getString(R.string.broke_latest));
            menuItem = latest;
        }
        bundle.putSerializable("menuItem", menuItem);
        bundle.putSerializable("settingsEntity", getIntent().getSerializableExtra("settingsEntity"));
        bundle.putBoolean("isMyBroke", true);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.web_link_content, fragment).commit();
    }

    @Override
    public void onClick(View view) {
    }
}
