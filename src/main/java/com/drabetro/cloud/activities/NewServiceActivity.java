package com.drabetro.cloud.activities;

import android.os.Bundle;

/**
 * A service module: the service's web page (extra "url") under its name (extra "name").
 */
public class NewServiceActivity extends LinkActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        getIntent().putExtra("title", getIntent().getStringExtra("name"));
        super.initData(savedInstanceState);
    }
}
