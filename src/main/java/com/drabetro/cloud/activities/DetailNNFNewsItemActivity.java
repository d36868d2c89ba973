package com.drabetro.cloud.activities;

import android.os.Bundle;

import com.drabetro.cloud.entities.NewItem;

/**
 * An article of the youliao feed (extras nnfNewsInfo, newsItem): the youliao SDK that renders it
 * from nnfNewsInfo is a stand-in, so the screen shows the page of the news item's URL under its
 * title, as a link.
 */
public class DetailNNFNewsItemActivity extends LinkActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        NewItem item = (NewItem) getIntent().getSerializableExtra("newsItem");
        getIntent().putExtra("url", item.getUrl()).putExtra("title", item.getTitle());
        super.initData(savedInstanceState);
    }
}
