package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.cetv.zgjy.R;

/**
 * A goods item of the integral mall: the mall's page of the goods "goods_id", under the mall's
 * statement ("statement") when there is one.
 */
public class IntegarlGoodDetailActivity extends IntegarlMallActivity {
    private static final String GOODS_URL = "https://203.0.113.10:9000/cum-usr/points/goods?goods_id=";

    @Override
    protected void initData(Bundle savedInstanceState) {
        getIntent().putExtra("productUrl", GOODS_URL + getIntent().getStringExtra("goods_id"));
        super.initData(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        String statement = getIntent().getStringExtra("statement");
        if (!TextUtils.isEmpty(statement)) {
            TextView statementView = (TextView) findView(R.id.mall_statement);
            statementView.setText(statement);
            statementView.setVisibility(View.VISIBLE);
        }
    }
}
