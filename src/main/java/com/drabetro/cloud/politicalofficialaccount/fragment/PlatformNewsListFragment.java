/*
 * Shows a paged list of info items in a pull-to-refresh recycler with a slide header, passing the
 * content_type argument to the request. afterViewInit shows the loading view and calls loadData
 * directly; later loads come from pull-down, which resets page to 1, or from scroll-load. Each
 * load goes through requestList, which subclasses can override. The callback clears rows on page
 * 1, adds the new ones and advances page only while the server reports a next page. Every
 * response, empty or not, saves the refresh time in seconds under listKey, and a failure retry
 * forces a pull-down through refreshIfStale.
 */
package com.drabetro.cloud.politicalofficialaccount.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.politicalofficialaccount.adapter.PoaInfoRecyclerAdapter;
import com.drabetro.cloud.politicalofficialaccount.adapter2.InfoRecyclerViewHelper;
import com.drabetro.cloud.politicalofficialaccount.entity.POAInfoItemEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POASearchInfoListEntity;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.adapter.OnItemClickListener;

import java.util.List;

public class PlatformNewsListFragment extends BaseFragment implements LoadingView.OnFailedClickListener,
        PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, OnItemClickListener {
    protected PoaInfoRecyclerAdapter adapter;
    protected BaseSlideNewsView headerSlide;
    protected LoadingView loadingView;
    protected RecyclerViewWithHeaderFooter recyclerView;
    protected PullToRefreshRecyclerView refreshView;
    protected int page = 1;
    protected int pageSize = 20;
    protected long lastRefreshTime = 0;
    /**
     * Preferences key under which finishRefresh saves the refresh time and initData reads it back.
     */
    protected String listKey;
    /**
     * Stays 0 when the fragment has no arguments.
     */
    protected int contentType;

    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_newsitem;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        listKey = "poa_info_list";
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(listKey, 0l);
        if (getArguments() != null) {
            contentType = getArguments().getInt("content_type");
        }
    }

    @Override
    protected void initView(View view) {
        refreshView = (PullToRefreshRecyclerView) findView(R.id.newslistview);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        recyclerView = refreshView.getRefreshableView();
        headerSlide = new FiveSlideNewsView(currentActivity);
        LinearLayout header = new LinearLayout(currentActivity);
        header.addView(headerSlide);
        // The slide view is wrapped in a LinearLayout, which becomes the recycler's header.
        recyclerView.addHeaderView(header);
        adapter = new PoaInfoRecyclerAdapter(currentActivity, recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        if (refreshView != null) {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshView.setLastUpdatedLabel(label);
        }
        // Skips the first load when the loading view already shows a load in progress.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.startLoading();
        loadData();
    }

    protected void loadData() {
        requestList(new CmsBackgroundSubscriber<POASearchInfoListEntity>(currentActivity) {
            @Override
            public void onSuccess(POASearchInfoListEntity entity) {
                onEntity(entity);
            }

            public void onEntity(POASearchInfoListEntity entity) {
                finishRefresh();
                // On page 1 an empty response shows the empty state; on later pages it only stops
                // and leaves the rows. finishRefresh has already saved the refresh time either
                // way.
                if (entity == null || entity.getData() == null || entity.getData().size() <= 0) {
                    if (page == 1) {
                        loadingView.loadEmpty();
                    }
                    return;
                }
                // The first page replaces the rows: checked before page moves on to the next,
                // so a pull-down refresh does not add its rows to those shown.
                if (page == 1) {
                    adapter.clearItems();
                }
                // Without a next page, page stays where it is and the footer is told there is no
                // more data.
                if (entity.isNextpage()) {
                    page++;
                } else {
                    refreshView.setHasMoreData(false);
                }
                // Subclass hook, called with the rows before they reach the adapter; it does
                // nothing here.
                onDataLoaded(entity.getData());
                adapter.addItems(entity.getData());
            }

            @Override
            public void onFailure(String message) {
                refreshView.onPullDownRefreshComplete();
                refreshView.onPullUpRefreshComplete();
                // Failures after the first page keep the shown rows; unlike a success, the refresh
                // time is not saved.
                if (page == 1) {
                    loadingView.loadFailed();
                }
            }
        });
    }

    protected void requestList(CmsBackgroundSubscriber<POASearchInfoListEntity> subscriber) {
        CTMediaCloudRequest.getInstance().requestPOAInfoList(AccountUtils.getMemberId(currentActivity), contentType, "", page, pageSize, POASearchInfoListEntity.class, subscriber);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        page = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        loadData();
    }

    @Override
    public void onFailedClick() {
        // Zeroing the time also makes refreshIfStale's never-refreshed check true, though force
        // already triggers the refresh.
        lastRefreshTime = 0;
        // Clears the failed state so the list shows while the pull-down runs.
        loadingView.loadSuccess();
        refreshIfStale(true);
    }

    @Override
    public void onClick(View view) {

    }

    // Refreshes when forced, never refreshed, or the last refresh is older than five minutes.
    protected void refreshIfStale(boolean force) {
        if (refreshView == null) {
            return;
        }
        long currentTime = System.currentTimeMillis() / 1000;
        // Times are in seconds. With lastRefreshTime at 1000, a current time of 1301 refreshes
        // (301 > 300), while 1300 does not.
        if (currentTime - lastRefreshTime > 300 || lastRefreshTime == 0 || force) {
            refreshView.doPullRefreshing(true, 50);
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        InfoRecyclerViewHelper.openItem(currentActivity, adapter.getItem(position), view);
    }

    protected void finishRefresh() {
        loadingView.loadSuccess();
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds; afterViewInit multiplies by 1000 to format it.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(listKey, lastRefreshTime);
        refreshView.setLastUpdatedLabel(label);
    }

    protected void onDataLoaded(List<POAInfoItemEntity> data) {
    }
}
