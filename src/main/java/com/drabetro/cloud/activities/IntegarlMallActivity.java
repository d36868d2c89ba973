package com.drabetro.cloud.activities;

import android.os.Bundle;

/**
 * The integral mall: the mall page of type 1.
 */
public class IntegarlMallActivity extends MallActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        getIntent().putExtra("type", getIntent().getIntExtra("type", 1));
        super.initData(savedInstanceState);
    }
}
