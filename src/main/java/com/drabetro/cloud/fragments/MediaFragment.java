/*
 * Loads one menu's media modules and shows them in a list through ReadmeNewsAdapter, which is also
 * given the menu's read history. The menu id from the arguments drives both the read-history
 * lookup and the module request. reloadData runs once after the views exist and again whenever the
 * loading view's failure state is tapped.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.ReadmeNewsAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MediaModulesEntity;
import com.drabetro.cloud.navigation.ReadHistoryManager;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

/**
 * A media menu ("menu_id"): its modules, each a strip or a grid of its news with a "more"; the
 * news read in the menu are kept under the menu's id.
 */
public class MediaFragment extends BaseFragment implements LoadingView.OnFailedClickListener {
    private int menuId;
    private ReadmeNewsAdapter adapter;
    private LoadingView loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.menus_media_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Bundle.getInt yields 0 when "menu_id" is absent, so the history lookup and the request
        // then use menu 0.
        menuId = getArguments().getInt("menu_id");
        adapter = new ReadmeNewsAdapter(currentActivity, getArguments().getString("pageSource"));
        // The history is read once, here, and handed to the adapter together with menuId; a reload
        // does not read it again.
        adapter.setReadInfo(ReadHistoryManager.getReadHistory(currentActivity, menuId), menuId);
    }

    @Override
    protected void initView(View view) {
        RecyclerViewWithHeaderFooter recyclerView = findView(R.id.media_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        recyclerView.setAdapter(adapter);
        loadingView = findView(R.id.media_loading);
        loadingView.setFailedClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        reloadData();
    }

    @Override
    public void reloadData() {
        loadingView.startLoading();
        // Success hides the spinner and hands the module list to the adapter; failure leaves the
        // failure view up until it is tapped.
        CTMediaCloudRequest.getInstance().requestMediaModules(menuId, MediaModulesEntity.class, new CmsSubscriber<MediaModulesEntity>(currentActivity) {
            @Override
            public void onSuccess(MediaModulesEntity entity) {
                loadingView.stopLoading();
                adapter.setList(entity.getList());
            }

            @Override
            public void onFailure(String message) {
                loadingView.showFailed();
            }
        });
    }

    @Override
    public void onFailedClick() {
        // A tap on the failure view runs the whole request again.
        reloadData();
    }

    @Override
    public void onClick(View v) {
    }
}
