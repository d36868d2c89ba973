/*
 * Lists the contents of one special-topic component, received as the "SpecialEntity" extra that
 * SpecialBActivity fills with the clicked row. initData reads that row before initView uses its
 * name as the title and its contents as the adapter data. Tapping a row opens the news detail
 * screen for that entry, and the back button finishes the activity.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drabetro.cloud.adapter.NewsMoreAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.navigation.StatusBarUtil;
import com.drabetro.cloud.navigation.ClickManager;
import com.drabetro.cloud.entities.NewItem;

public class SpecialMoreActivity extends BaseActivity {
    private NewItem newItem;
    private int page = 1;
    private int pageSize = 20;
    private RecyclerView recyclerView;
    private NewsMoreAdapter adapter;
    private TextView titleView;
    private ImageView backButton;


    @Override
    protected int getLayoutId() {
        return R.layout.aty_special_more;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarColor(this, Color.WHITE, true);
        newItem = (NewItem) getIntent().getSerializableExtra("SpecialEntity");
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findView(R.id.rv_special_more);
        titleView = (TextView) findView(R.id.txt_title);
        // This is the component name that SpecialBActivity copied into the row while building its
        // list.
        titleView.setText(newItem.getName());
        backButton = (ImageView) findView(R.id.iv_back);
        backButton.setOnClickListener(this);
        // The adapter shows the component's contents, which SpecialBActivity stored with setLists.
        adapter = new NewsMoreAdapter(newItem.getLists());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            openNewsDetail(baseQuickAdapter,view, i);
        });
    }

    private void openNewsDetail(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The clicked entry is read from the adapter's own data at position i.
        NewItem item = (NewItem) baseQuickAdapter.getData().get(i);
        // The ClickManager singleton's listener is cleared before the detail screen is launched.
        ClickManager.getInstance().setListener(null);
        // A fresh Intent and Bundle are built for each click.
        ActivityUtils.startNewsDetailActivity(this, new Intent(), new Bundle(), item, false);
    }

    @Override
    protected void afterViewInit() {
        loadData();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, in initView.
        switch (v.getId()) {
            case R.id.iv_back:
                SpecialMoreActivity.this.finish();
                break;
        }

    }

    private void loadData() {
    }
}
