/*
 * Pages through the information part of a keyword search in the list supplied by
 * PlatformNewsListFragment, using that parent's page and pageSize. loadData passes a subscriber to
 * requestInfo, which reads the keyword from the arguments, or shows the empty view and sends
 * nothing when there are no arguments. On success the handler closes the refresh indicators,
 * advances page or stops further loading, tags the items with the keyword, and appends them to the
 * adapter. reloadIfEmpty resets paging to page 1, and pull-down only closes the indicators.
 */
package com.drabetro.cloud.politicalofficialaccount.fragment;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POAInfoItemEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POASearchResultListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.List;

public class PoaInfoListFragment extends PlatformNewsListFragment implements
        LoadingView.OnFailedClickListener, PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>,
        BaseRecyclerViewAdapter.OnLoadMoreListener {
    protected String keyword;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The key is set before it is read on the next line, so the stored last refresh time comes
        // from this key and defaults to 0 when nothing has been saved.
        listKey = "keyword_poa_info_list";
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(listKey, 0L);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    @Override
    protected void loadData() {
        requestInfo(new CmsBackgroundSubscriber<POASearchResultListEntity>(currentActivity) {
            @Override
            public void onSuccess(POASearchResultListEntity result) {
                handleResult(result);
            }


            public void handleResult(POASearchResultListEntity result) {
                // Closes the indicators first, on every path through the result.
                finishRefresh();
                if (result != null && result.getInformation() != null && result.getInformation()
                        .getData() != null && result.getInformation().getData().size() > 0) {
                    // page only moves forward when the server reports another page; otherwise
                    // scroll loading is turned off and page keeps its value.
                    if (result.getInformation().isNextpage()) {
                        page++;
                    } else {
                        refreshView.setHasMoreData(false);
                    }
                    // Tags the items with the keyword before they are appended, so each row is
                    // bound with its highlight word.
                    onDataLoaded(result.getInformation().getData());
                    if (page == 1) {
                        adapter.clear();
                    }
                    adapter.appendList(result.getInformation().getData());
                } else {
                    // An empty page after the first changes nothing and leaves the rows already
                    // shown.
                    if (page == 1) {
                        loadingView.showEmptyView();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                finishRefresh();
                // A failure after the first page keeps the shown rows and displays no error.
                if (page == 1) {
                    loadingView.showFailedView();
                }
            }
        });
    }

    protected void requestInfo(CmsBackgroundSubscriber<POASearchResultListEntity> subscriber) {
        // On this path the subscriber is never called, so finishRefresh does not run.
        if (getArguments() == null) {
            loadingView.showEmptyView();
            return;
        }
        keyword = getArguments().getString("keyWord");

        CTMediaCloudRequest.getInstance().requestPOAConsultSearchResultInformation(AccountUtils
                .getMemberId(currentActivity), keyword,
                pageSize, page, POASearchResultListEntity.class, subscriber);
    }

    /**
     * Only an existing, empty adapter triggers a reload; page returns to 1 and more data is
     * re-enabled before loadData.
     */
    public void reloadIfEmpty() {
        if (adapter != null && adapter.getItemCount() == 0) {
            page = 1;
            refreshView.setHasMoreData(true);
            loadData();
        }
    }

    public void clearList() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // Pull-down only closes both indicators and does not reload anything.
        this.refreshView.onPullDownRefreshComplete();
        this.refreshView.onPullUpRefreshComplete();
    }

    @Override
    protected void onDataLoaded(List<POAInfoItemEntity> data) {
        // Null or empty input leaves nothing to tag.
        if (data == null || data.size() <= 0) {
            return;
        }
        for (POAInfoItemEntity entity : data) {
            entity.highlightWord = keyword;
        }
    }
}
