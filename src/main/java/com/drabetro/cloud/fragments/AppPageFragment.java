package com.drabetro.cloud.fragments;

import android.os.Bundle;

import com.drabetro.cloud.entities.MenuChildEntity;

/**
 * An app page menu (app 400): the page its menu entity names, as a web page.
 */
public class AppPageFragment extends WebFragment {

    @Override
    protected void initData(Bundle savedInstanceState) {
        getArguments().putString("url", ((MenuChildEntity) getArguments().getSerializable("entity")).getUrl());
        super.initData(savedInstanceState);
    }
}
