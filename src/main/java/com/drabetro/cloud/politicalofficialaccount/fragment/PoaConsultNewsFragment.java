/*
 * Pages through the politics (consult) part of a keyword search and shows it in the recycler list
 * that the parent fragment builds. loadData hands a subscriber to requestSearch, which reads the
 * keyword from the arguments again before each request. The result handler closes the refresh
 * indicators, tags each item with the keyword through onListLoaded, clears the adapter when
 * nextPage is 1, appends the page, and then either advances nextPage or turns off further loading.
 * A host can reset the list with reloadIfEmpty and clearList, and a pull-down only closes the
 * indicators.
 */
package com.drabetro.cloud.politicalofficialaccount.fragment;

import android.os.Bundle;
import android.view.View;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.consult.adapter.ConsultNewsAdapter;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cloud.consult.holder.ConsultNewsLauncher;
import com.drabetro.cloud.listener.OnSlideTouchListener;
import com.drabetro.cloud.politicalofficialaccount.entity.POASearchResultListEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.List;

public class PoaConsultNewsFragment extends PoaConsultListFragment implements OnSlideTouchListener,
        PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, BaseRecyclerViewAdapter.OnLoadMoreListener {
    protected String keyword;
    /**
     * initData overwrites this default, so it only holds until initData runs.
     */
    protected String listKey = "POA_CONSULT_LIST";

    /**
     * Reloads only when the adapter exists and holds no items; more data is re-enabled first so
     * the footer can load page 1 and later pages again.
     */
    public void reloadIfEmpty() {
        if (adapter != null && adapter.getItemCount() == 0) {
            askLayout.setVisibility(View.GONE);
            refreshView.setHasMoreData(true);
            loadData(1);
        }
    }


    public void clearList() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        listKey = "KEYWORD_POA_CONSULT_LIST";
    }

    @Override
    protected void initView(View view) {
        // The parent builds the views, askLayout included, so it can only be hidden after this
        // call.
        super.initView(view);
        //问公众
        askLayout.setVisibility(View.GONE);
    }

    @Override
    protected ConsultNewsAdapter createAdapter() {
        return new ConsultNewsAdapter(currentActivity);
    }

    @Override
    protected void loadData(final int page) {
        // Hides the loading view before the request so the list, not a spinner, shows while it
        // runs.
        loadingView.stopLoading();
        requestSearch(page, new CmsSubscriber<POASearchResultListEntity>(currentActivity) {
            @Override
            public void onSuccess(POASearchResultListEntity result) {
                handleResult(result);
            }

            public void handleResult(POASearchResultListEntity result) {
                // Runs before any branch, so the pull and scroll indicators close whether the page
                // has data, is empty or ends the list.
                finishRefresh();
                // A null or empty first page shows the empty view; an empty later page stops
                // scroll loading.
                if (result != null && result.getPolitics() != null && result.getPolitics().getData
                        () != null && result.getPolitics().getData().size() > 0) {
                    loadingView.stopLoading();


                    // Runs before appendList, so each item already carries the highlight word when
                    // its row is bound.
                    onListLoaded(result.getPolitics().getData());
                    if (nextPage == 1) {
                        adapter.clear();
                    }
                    adapter.appendList(result.getPolitics().getData());

                    // Example: page 2 arrives with the next-page flag set, so nextPage becomes 3;
                    // without the flag, scroll loading stops and nextPage keeps its value.
                    if (result.getPolitics().isNextpage()) {
                        nextPage = page + 1;
                    } else {
                        refreshView.setHasMoreData(false);
                    }
                } else if (page == 1) {
                    loadingView.showEmptyView();
                } else {
                    refreshView.setHasMoreData(false);
                }

            }

            @Override
            public void onFailure(String msg) {
                // A failed request on any page, not just the first, replaces the content with the
                // failed view.
                finishRefresh();
                loadingView.showFailedView();
            }
        });
    }

    @Override
    protected void onListLoaded(List<ConsultNewsItem> data) {
        // Null or empty input leaves nothing to tag.
        if (data == null || data.size() <= 0) {
            return;
        }
        for (ConsultNewsItem entity : data) {
            entity.highlightWord = keyword;
        }
    }

    /**
     * The keyword is read here on each request and later used by onListLoaded; without arguments
     * it keeps its previous value, which is null before the first read.
     */
    protected void requestSearch(int page, CmsSubscriber<POASearchResultListEntity> subscriber) {
        if (getArguments() != null) {
            keyword = getArguments().getString("keyWord");
        }
        // Requests 15 items per page for the current member.
        CTMediaCloudRequest.getInstance().requestPOAConsultSearchResultPolitics(AccountUtils
                        .getMemberId(currentActivity),
                keyword, 15,
                page, POASearchResultListEntity.class, subscriber);
    }

    @Override
    public void onItemClick(int position, View view) {


        // The item comes from the adapter position, so clicks follow whatever the adapter
        // currently holds.
        ConsultNewsLauncher.startNewsDetail(currentActivity, adapter.getItem(position), view);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // Pull-down only closes both indicators and does not reload anything.
        this.refreshView.onPullDownRefreshComplete();
        this.refreshView.onPullUpRefreshComplete();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.poa_consult_news_list_fragment;
    }

}
