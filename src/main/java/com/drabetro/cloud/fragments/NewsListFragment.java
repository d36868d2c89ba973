/*
 * Requests a topic's sections by content id and site id, flattens every component's contents into
 * one list, and shows it through NewsItemAdapter. The loading view switches between spinner, empty
 * and failure states. The layout manager comes from createLayoutManager, which NewsGridFragment
 * overrides for a two-column grid. The request handle is kept so onDestroy can cancel it.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.drabetro.cloud.adapter2.NewsItemAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SpecialBEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * The news of a topic (argument entity: its contentid and siteid) as a list: every item of its
 * sections, in their order; a row opens its item.
 */
public class NewsListFragment extends BaseFragment implements OnItemClickListener {
    protected NewItem entity;
    protected NewsItemAdapter adapter;
    protected LoadingView loadingView;
    protected OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.news_list_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        entity = (NewItem) getArguments().getSerializable("entity");
    }

    @Override
    protected void initView(View view) {
        RecyclerView list = findView(R.id.news_list);
        list.setLayoutManager(createLayoutManager());
        // Starts with an empty list; the success callback replaces it with setList.
        adapter = new NewsItemAdapter(R.layout.aty_browsing_history_list_item, new ArrayList<NewItem>());
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // A retry reruns the whole request path and replaces the stored request handle.
                afterViewInit();
            }
        });
    }

    /**
     * Called once in initView; a subclass returns another manager to change the arrangement
     * without touching loading.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(currentActivity);
    }

    @Override
    protected void afterViewInit() {
        loadingView.startLoading();
        request = CTMediaCloudRequest.getInstance().requestSpecialBListData(entity.getContentid(), entity.getSiteid(), SpecialBEntity.class,
                new CmsSubscriber<SpecialBEntity>(currentActivity) {
                    @Override
                    public void onSuccess(SpecialBEntity topic) {
                        List<NewItem> items = new ArrayList<>();
                        // Items keep the response order, group by group and component by
                        // component. For example, components holding 3 and 2 items give 5 rows in
                        // that order.
                        for (SpecialBEntity.PayloadBean group : topic.getPayload()) {
                            for (SpecialBEntity.PayloadBean.ComponentsBean component : group.getComponents()) {
                                items.addAll(component.getContents());
                            }
                        }
                        // The list is set before the state check, so an empty response still
                        // clears old rows before the empty view shows.
                        adapter.setList(items);
                        if (items.isEmpty()) {
                            loadingView.showEmptyView();
                        } else {
                            loadingView.stopLoading();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        loadingView.showFailedView();
                    }
                });
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // The clicked position goes with the adapter's whole data list, so it indexes that list
        // directly; the callback's adapter argument is not used, the field is.
        ActivityUtils.startNewsDetailActivity(currentActivity, position, this.adapter.getData());
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the request kept from afterViewInit.
        cancelApiRequest(request);
    }
}
