/*
 * Shows a paged news list for one account and category, loading further pages as the user scrolls
 * to the end. initData reads the account and category ids from the arguments. initView wires the
 * pull-to-refresh recycler and adapter, and afterViewInit starts the first request when the
 * adapter is empty. requestPage sends the current page number. On a non-empty response the
 * callback clears the adapter for page 1, appends the items through showEntity and then advances
 * page. noMoreData stops further scroll loads once a response reports no next page. Tapping a row
 * marks it read and opens its detail screen, and pausing the tab or the fragment pauses the shared
 * video player.
 */
package com.drabetro.cloud.officialaccount.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.helper.ReadStatusHelper;
import com.drabetro.cloud.officialaccount.PlatformNewsAdapter;
import com.drabetro.cloud.officialaccount.activity.PlatformNewsDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.officialaccount.entity.PlatformItemListEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformMainEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.listener.OnLoadMoreListener;
import com.zt.player.IjkVideoPlayerManager;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class PlatformHomeFragment2 extends BaseFragment implements
        PullToRefreshBases.OnRefreshListener, OnLoadMoreListener {

    private PullToRefreshRecyclerView refreshRecyclerView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private PlatformNewsAdapter adapter;
    private String categoryId;
    private String accountId;
    private OpenCmsClient requestClient;
    /**
     * Set when a response reports no next page, and cleared only by refresh(). While it is true,
     * onLoadMore ends the footer instead of sending a request.
     */
    private boolean noMoreData;
    /**
     * The next page to request, counted from 1. It is reset to 1 for a fresh load and advanced
     * only after a non-empty page has been shown.
     */
    private int page = 1;
    private int pageSize = 20;
    private LoadingView loadingView;
    /**
     * When true, requestPage shows the loading view and sends nothing while that view already
     * reports loading. The host sets it through setShowLoading.
     */
    private boolean showLoading;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        accountId = bundle.getString("accountId");
        categoryId = bundle.getString("categoryId");
    }

    @Override
    protected void initView(View view) {
        refreshRecyclerView = (PullToRefreshRecyclerView) findView(R.id.platform_home_recyclerview);
        // Pulling up is disabled. More pages load when the list scrolls to its end, which calls
        // onLoadMore.
        refreshRecyclerView.setPullLoadEnabled(false);
        refreshRecyclerView.setScrollLoadEnabled(true);
        refreshRecyclerView.setOnRefreshListener(this);
        recyclerView = refreshRecyclerView.getRefreshableView();
        // Scroll events go to a video-aware listener built on this recycler and the fragment's
        // image loader.
        refreshRecyclerView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
        adapter = new PlatformNewsAdapter(currentActivity, recyclerView);
        // The fragment itself receives the adapter's item clicks.
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        loadingView = (LoadingView) findView(R.id.loading_view);
        // The header and footer backgrounds are set to the color_ffffff resource, and showEntity
        // sets the footer again when the list ends.
        findView(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
    }

    @Override
    protected void afterViewInit() {
        // A tap on the failure view restarts loading from page 1.
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                page = 1;
                requestPage();
            }
        });
        // The first load starts from page 1, and only when the adapter has no rows.
        if (adapter.getDataSize() <= 0) {
            page = 1;
            requestPage();
        }
    }


    public void setShowLoading(boolean showLoading){
        this.showLoading = showLoading;
    }

    @Override
    public void onRefresh(PullToRefreshBases refreshView) {
    }

    @Override
    public void onLoadMore(PullToRefreshBases refreshView) {
        // Once the last page has been shown, the footer switches to its no-more-data state and no
        // request is sent.
        if (noMoreData) {
            refreshRecyclerView.setHasMoreData(false);
            return;
        }
        requestPage();
    }

    /**
     * Requests the current page for the signed-in member, account and category, and keeps the
     * client in requestClient so onDestroy can cancel it. The success callback reads page when the
     * response arrives, so page decides whether rows are replaced or appended.
     */
    private void requestPage() {
        // The in-flight guard applies only when showLoading is set. Without it, requestPage does
        // not block overlapping requests.
        if (showLoading) {
            if (loadingView.isLoading()) {
                return;
            }
            loadingView.showLoading();
        }
        requestClient = CTMediaCloudRequest.getInstance().requestOAPersonalPage(AccountUtils.getMemberId(currentActivity), page, pageSize, accountId, categoryId,
                PlatformMainEntity.class, new CmsSubscriber<PlatformMainEntity>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformMainEntity entity) {
                        finishRefresh();
                        // A null entity, null content, null data list or empty list counts as
                        // empty. The empty view is shown and page stays where it is.
                        if (entity != null && entity.getContent() != null && entity.getContent().getData() != null && entity.getContent().getData().size() > 0) {
                            loadingView.showContent();
                            // A first-page response replaces the rows and later pages append. For
                            // example, after refresh() sets page to 1, the old rows are cleared
                            // before the new ones are added.
                            if (page == 1) {
                                adapter.clear();
                            }
                            showEntity(entity.getContent());
                            // Advances page only after rows were appended, for example from 1 to
                            // 2, so the next scroll load asks for page 2.
                            incrementPage();
                        } else {
                            loadingView.showEmpty();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        loadingView.showFailed();
                        finishRefresh();
                    }
                });
    }


    /**
     * Flags read items through AppUtil before appending them. When the response has no next page,
     * it sets noMoreData and turns off the footer's more-data state.
     */
    private void showEntity(PlatformItemListEntity entity) {
        if (entity != null) {
            List<PlatformItem> platformItems = entity.getData();
            AppUtil.setPlatformReadedProperty(currentActivity, platformItems);
            adapter.appendData(platformItems);
            if(!entity.isNextpage()){
                noMoreData = true;
                refreshRecyclerView.setHasMoreData(false);
                findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
            }
        }
    }

    /**
     * Public reload from page 1. It clears noMoreData and re-enables the footer before requesting,
     * and does nothing until initView has created the adapter.
     */
    public void refresh() {
        if (adapter != null) {
            noMoreData = false;
            refreshRecyclerView.setHasMoreData(true);
            page = 1;
            requestPage();
        }
    }

    /**
     * Guarded by hasItems, so page does not advance while the adapter is empty.
     */
    private void incrementPage() {
        if (hasItems()) {
            page++;
        }
    }

    private boolean hasItems() {
        return adapter != null && adapter.getDataSize() > 0;
    }

    /**
     * Ends both the pull-up and pull-down states, because the request may have started from either
     * one.
     */
    private void finishRefresh() {
        refreshRecyclerView.onPullUpRefreshComplete();
        refreshRecyclerView.onPullDownRefreshComplete();
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Opens the detail screen and passes the content id under the "contentid" extra.
     */
    private void openDetail(String contentId) {
        Intent intent = new Intent(currentActivity, PlatformNewsDetailActivity.class);
        intent.putExtra("contentid",contentId);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the page request held in requestClient after the base teardown.
        cancelApiRequest(requestClient);
    }

    @Override
    public void onRecommendClick(int position, View view) {
        // A null item returned for the position is ignored.
        PlatformItem item = adapter.getItem(position);
        if (item != null) {
            // The item is marked read on the entity and also through ReadStatusHelper under a key
            // made of "PLATFORM" plus the content id, before its detail opens.
            item.setIsReaded(1);
            ReadStatusHelper.markRead(currentActivity, view, "PLATFORM"+item.getContentId());
            openDetail(item.getContentId());
        }
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        // Pauses the shared player when the tab is left, in the same way onFragmentPause does.
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        IjkVideoPlayerManager.getInstance().onPause();
    }
}
