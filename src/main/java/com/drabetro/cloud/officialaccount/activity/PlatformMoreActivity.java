package com.drabetro.cloud.officialaccount.activity;

import android.os.Bundle;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.JCWPickListActivity;

/**
 * All official accounts, the most subscribed first, paged, with subscribing: the pick list of no
 * area under its own title.
 */
public class PlatformMoreActivity extends JCWPickListActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        getIntent().putExtra("tittle", getString(R.string.platform_all_accounts));
        super.initData(savedInstanceState);
    }
}
