/*
 * Shows a menu's individualization rows in one list, loaded by menu id and member id and handed
 * whole to the adapter. The adapter reports taps through onItemClick with a type. Type 1 opens the
 * tapped service's module, type 2 opens the row's news at the tapped card, and any other type
 * follows the tapped media account when isFollow is set. The fragment registers on the default
 * EventBus in afterViewInit and unregisters in onDestroy, so events update the cards while the
 * page lives.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.EventBus.UpDataVideoListEvent;
import com.drabetro.cloud.adapter.IndividuationAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.CtmediaEntity;
import com.drabetro.cloud.entities.IndividuationEntity;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.ServiceListEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.navigation.ModuleNavigator;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * An individualization menu: rows of services, news cards (two to a line) and media accounts. A
 * service opens its module, a news card its detail; following an account needs a member.
 */
public class IndividualizationFragment extends BaseFragment implements IndividuationAdapter.OnItemClickListener, LoadingView.OnFailedClickListener {
    private MenuChildEntity menuChild;
    private String pageSource;
    private IndividuationAdapter adapter;
    private LoadingView loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.menus_list_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        menuChild = (MenuChildEntity) getArguments().getSerializable("entity");
        pageSource = getArguments().getString("pageSource");
    }

    @Override
    protected void initView(View view) {
        adapter = new IndividuationAdapter(currentActivity, 2);
        adapter.setItemClickListener(this);
        ((ListView) findView(R.id.menus_list)).setAdapter(adapter);
        loadingView = findView(R.id.menus_loading);
        loadingView.setFailedClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Registering only after initView means an event never reaches a null adapter.
        EventBus.getDefault().register(this);
        reloadData();
    }

    @Override
    public void reloadData() {
        loadingView.startLoading();
        CTMediaCloudRequest.getInstance().requestIndividuation(String.valueOf(menuChild.getMenuid()), AccountUtils.getMemberId(currentActivity),
                IndividuationEntity.class, new CmsSubscriber<IndividuationEntity>(currentActivity) {
                    @Override
                    public void onSuccess(IndividuationEntity entity) {
                        loadingView.stopLoading();
                        adapter.setItems(currentActivity, entity.getList());
                    }

                    @Override
                    public void onFailure(String message) {
                        loadingView.showFailed();
                    }
                });
    }

    @Override
    public void onItemClick(int type, View itemView, int position, int childNode, boolean isFollow) {
        // position picks the row and childNode the item inside it: the service index for type 1,
        // the news index for type 2, and the account index otherwise.
        IndividuationListEntity row = adapter.getItem(position);
        if (type == 1) {
            ServiceListEntity service = row.getService().get(childNode);
            ModuleNavigator.openModule(currentActivity, service.getName(), service.getFrom(), service.isLocal(), pageSource);
        } else if (type == 2) {
            // childNode is the starting index, so the detail opens on the tapped card with the
            // row's other news reachable from it.
            ActivityUtils.startNewsDetailActivity(currentActivity, childNode, row.getLists());
        } else if (isFollow) {
            follow(row.getCtmedia().get(childNode));
        }
    }

    private void follow(final CtmediaEntity account) {
        // A member who is not logged in is sent to login, and no follow request is made.
        if (!AccountUtils.isLogin(currentActivity)) {
            ActivityUtils.startLoginActivity(currentActivity, LoginType.LOGIN);
            return;
        }
        CTMediaCloudRequest.getInstance().subscribeOA(AccountUtils.getMemberId(currentActivity), account.getAccountId(), String.class, new CmsSubscriber<String>(currentActivity) {
            @Override
            public void onSuccess(String result) {
                // The account is marked subscribed locally and the list is redrawn instead of
                // reloaded, so the page keeps its place and no second request is made.
                account.setIssubscribed(1);
                adapter.notifyDataSetChanged();
                showToast(getString(R.string.menus_follow_done));
            }

            @Override
            public void onFailure(String message) {
                showToast(getString(R.string.menus_follow_failed));
            }
        });
    }

    /**
     * A news of the rows was opened (and maybe liked) in its detail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoListUpdated(UpDataVideoListEvent event) {
        // Runs on the main thread because the adapter changes views.
        adapter.onVideoListUpdated(event);
    }

    @Override
    public void onFailedClick() {
        reloadData();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in afterViewInit; without it the bus would keep calling a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
