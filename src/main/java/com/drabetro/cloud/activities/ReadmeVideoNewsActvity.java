/*
 * Loads one media module's news through CTMediaCloudRequest and hands it to a NewsAdapter shown in
 * a grid, with a LoadingView covering the load. The adapter gets the page source and read history
 * in initData, before the grid is bound in initView. afterViewInit then starts the request, and
 * taps are passed to the adapter by position.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.NewsAdapter;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.MediaModulesEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * All news of a media menu's module (extra "module_menu_id") under its title; a tapped one is
 * marked read in the menu's history ("readIdList" under "menu_id") and opens.
 */
public class ReadmeVideoNewsActvity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
    private NewsAdapter adapter;
    private LoadingView loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.menus_module_news_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new NewsAdapter(this, getIntent().getStringExtra("pageSource"));
        // Read state comes from the extras: the ids already read and the menu they belong to, 0
        // when "menu_id" is absent.
        adapter.setReadInfo(getIntent().getStringArrayListExtra("readIdList"), getIntent().getIntExtra("menu_id", 0));
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.module_news_title)).setTitle(getIntent().getStringExtra("title"));
        GridView gridView = findView(R.id.module_news_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        loadingView = findView(R.id.module_news_loading);
    }

    @Override
    protected void afterViewInit() {
        loadingView.startLoading();
        CTMediaCloudRequest.getInstance().requestMediaModuleNews(getIntent().getIntExtra("module_menu_id", 0), MediaModulesEntity.class, new CmsSubscriber<MediaModulesEntity>(this) {
            @Override
            public void onSuccess(MediaModulesEntity entity) {
                // Only the first entry of the answer's list is shown, through its inner lists; an
                // answer with no entries shows the empty state instead of the grid.
                if (entity.getList().isEmpty()) {
                    loadingView.showEmpty();
                    return;
                }
                loadingView.stopLoading();
                adapter.setItems(ReadmeVideoNewsActvity.this, entity.getList().get(0).getLists());
            }

            @Override
            public void onFailure(String message) {
                loadingView.showFailed();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter opens the news at this position among the rows set in onSuccess.
        adapter.openNews(position);
    }

    @Override
    public void onClick(View v) {
    }
}
