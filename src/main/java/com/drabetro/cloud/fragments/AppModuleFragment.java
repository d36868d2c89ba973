/*
 * Shows the service modules of one menu in a list. initData reads the menu entity from the
 * "entity" argument, and afterViewInit starts the first load once the list and loading view exist.
 * Each load asks for the menu's app modules by menu id and, on success, builds a new
 * ServiceListAdapter over the returned list. A failed load shows the loading view's failure state,
 * and tapping it runs the same load again.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.ServiceListAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AppModuleEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * An app-module menu (app 212): the menu's service modules by category; a tapped module opens
 * through ModuleNavigator.
 */
public class AppModuleFragment extends BaseFragment implements LoadingView.OnFailedClickListener {
    private MenuChildEntity menuChild;
    private ListView listView;
    private LoadingView loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.menus_list_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Requires a MenuChildEntity under "entity"; without it menuChild is null and the first
        // reload fails on getMenuid.
        menuChild = (MenuChildEntity) getArguments().getSerializable("entity");
    }

    @Override
    protected void initView(View view) {
        listView = findView(R.id.menus_list);
        loadingView = findView(R.id.menus_loading);
        loadingView.setFailedClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        reloadData();
    }

    @Override
    public void reloadData() {
        loadingView.startLoading();
        CTMediaCloudRequest.getInstance().requestAppModules(String.valueOf(menuChild.getMenuid()), AppModuleEntity.class, new CmsSubscriber<AppModuleEntity>(currentActivity) {
            @Override
            public void onSuccess(AppModuleEntity entity) {
                loadingView.stopLoading();
                // Each success sets a fresh adapter, so a retry replaces the rows instead of
                // adding to them.
                listView.setAdapter(new ServiceListAdapter(entity.getList(), currentActivity));
            }

            @Override
            public void onFailure(String message) {
                loadingView.showFailed();
            }
        });
    }

    @Override
    public void onFailedClick() {
        reloadData();
    }

    @Override
    public void onClick(View v) {
    }
}
