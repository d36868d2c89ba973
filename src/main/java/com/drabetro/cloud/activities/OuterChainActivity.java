/*
 * Shows the aty_outer_chain layout and nothing else: data loading, view setup and click handling
 * are all empty.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.BaseFragmentActivity;

public class OuterChainActivity extends BaseFragmentActivity {
    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_outer_chain;
    }

    @Override
    public void onClick(View view) {
    }
}
