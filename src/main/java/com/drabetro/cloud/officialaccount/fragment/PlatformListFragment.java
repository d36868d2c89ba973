/*
 * Shows one official-account feed as a paged pull-to-refresh list, with a loading view that
 * switches between loading, empty and failed states. newInstance puts the menu id and page source
 * into the arguments, and initData reads them back. Page 1 is requested on pull-down, on retry and
 * on each resume except the first, which a flag set in afterViewInit skips. onLoadMore requests
 * later pages only while the last response reported one. Each response closes the refresh
 * indicators, saves the refresh time under the menu id, fills the adapter and advances pageIndex,
 * which is the paging state these methods share.
 */
package com.drabetro.cloud.officialaccount.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.helper.ReadStatusHelper;
import com.drabetro.cloud.officialaccount.PlatformNewsAdapter;
import com.drabetro.cloud.officialaccount.activity.MySubscriptionActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformMoreActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformNewsDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.adapter.OnLoadMoreListener;
import com.zt.player.IjkVideoPlayerManager;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class PlatformListFragment extends BaseFragment
        implements com.cmstopcloud.librarys.views.refresh.PullToRefreshBases.OnRefreshListener,
        OnLoadMoreListener {

    public static MenuChildEntity menuEntity;
    private String menuId;
    private String pageSource;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private PlatformNewsAdapter adapter;

    /**
     * Next page to request, counting from 1. Resume, refresh and retry reset it, and each
     * successful response increments it.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    // last refresh time in seconds
    private long lastUpdateTime = 0;
    /**
     * Taken from the last successful response. A null response or a missing list sets it to false.
     */
    private boolean hasNextPage;
    // set when the view's own refresh already requests page 1 before the next resume
    private boolean refreshStartedByView;

    private OpenCmsClient request;
    private LoadingView loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_view_pager_one;
    }

    // the menu id and page source go in the fragment arguments, so each instance keeps its own,
    // also after recreation
    public static PlatformListFragment newInstance(int position, MenuChildEntity element,
            String pageSource) {
        menuEntity = element;
        Bundle arguments = new Bundle();
        // Without an element no menuId is stored, so initData reads null for it.
        if (menuEntity != null) {
            arguments.putString("menuId", String.valueOf(menuEntity.getMenuid()));
        }
        arguments.putString("pageSource", pageSource);
        PlatformListFragment fragment = new PlatformListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        menuId = getArguments().getString("menuId");
        pageSource = getArguments().getString("pageSource");
    }

    @Override
    protected void initView(View view) {
        refreshView = (PullToRefreshRecyclerView) findView(R.id.public_platform);
        refreshView.setFooterBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        refreshView.setPullLoadEnabled(false);
        // Further pages load when the list is scrolled to its end, not when it is pulled up.
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnScrollListener(
                new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
        adapter = new PlatformNewsAdapter(currentActivity, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        loadingView = (LoadingView) view.findViewById(R.id.platform_type_loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        // Retrying after a failed first page starts again from page 1.
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                pageIndex = 1;
                requestPlatforms();

            }
        });
    }

    @Override
    protected void afterViewInit() {
        // The value is stored in seconds and read as 0 when nothing was saved. It is multiplied by
        // 1000 for the millisecond formatter, so a stored 120 becomes 120000.
        lastUpdateTime = XmlUtils.getInstance(currentActivity)
                .getKeyLongValue(menuId, 0L);
        if (refreshView != null) {
            String label = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshView.setLastUpdatedLabel(label);
        }
        // This must be set before startRefreshing. onResume clears it once, and after that every
        // resume requests page 1 itself.
        refreshStartedByView = true;
        refreshView.startRefreshing(true, 50);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.my_subscription_ll:
                startActivity(new Intent(currentActivity, MySubscriptionActivity.class));
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                break;
            case R.id.subscribe_more_ll:
                startActivity(new Intent(currentActivity, PlatformMoreActivity.class));
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBases refreshView) {
        // Resetting to 1 makes showPlatforms replace the items instead of appending.
        pageIndex = 1;
        requestPlatforms();
    }

    @Override
    public void onLoadMore(PullToRefreshBases refreshView) {
        // With no next page, both indicators are closed and the footer is told there is no more
        // data.
        if (hasNextPage) {
            requestPlatforms();
        } else {
            this.refreshView.onPullDownRefreshComplete();
            this.refreshView.onPullUpRefreshComplete();
            this.refreshView.setHasMoreData(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume shows the loading state and restarts from page 1, so coming back to the
        // fragment reloads the first page.
        pageIndex = 1;
        loadingView.startLoading();
        if (refreshStartedByView) {
            refreshStartedByView = false;
        } else {
            requestPlatforms();
        }
    }

    private void requestPlatforms() {
        // The previous request is cancelled here. Only the latest request is held, for onDestroy.
        cancelApiRequest(request);
        request = CTMediaCloudRequest.getInstance()
                .requestOAHomePage(AccountUtils.getMemberId(currentActivity),
                        pageIndex,
                        pageSize,
                        PlatformEntity.class,
                        new CmsSubscriber(currentActivity) {
                            @Override
                            public void onSuccess(Object o) {
                                handleSuccess((PlatformEntity) o);
                            }

                            public void handleSuccess(PlatformEntity o) {
                                finishRefresh(true);
                                showPlatforms(o);
                                updatePaging(o);
                            }

                            @Override
                            public void onFailure(String message) {
                                finishRefresh(false);
                                // Only a failed first page shows the failed state with its retry
                                // button. A failed later page just closes the indicators and keeps
                                // pageIndex, so scrolling to the end retries that page.
                                if (pageIndex == 1) {
                                    loadingView.showFailed();
                                }
                            }
                        });
    }

    /**
     * A null response or an empty first page switches the loading view to its empty state. A
     * non-empty list stops the loading view.
     */
    private void showPlatforms(PlatformEntity o) {
        if (o != null) {
            List<PlatformItem> list = o.getList() != null ? o.getList().getData() : null;
            AppUtil.setPlatformReadedProperty(currentActivity, list);
            // clearData runs only for page 1, so a refresh replaces the items and later pages are
            // appended. An empty later page leaves both the list and the loading view as they
            // were.
            if (list != null && list.size() > 0) {
                if (pageIndex == 1) {
                    adapter.clearData();
                }
                adapter.appendData(list);
                loadingView.stopLoading();
            } else if (pageIndex == 1) {
                loadingView.showEmpty();
            }
        } else {
            loadingView.showEmpty();
        }
    }

    private void updatePaging(PlatformEntity o) {
        // A null response or a missing list counts as having no next page. The footer flag is set
        // in both directions, so a refresh that finds more pages turns scroll loading back on. For
        // example, nextpage true after page 1 makes pageIndex 2.
        hasNextPage = (o != null) && (o.getList() != null) && o.getList().isNextpage();
        pageIndex++;
        refreshView.setHasMoreData(hasNextPage);
    }

    private void finishRefresh(boolean isSuccess) {
        // Both indicators are closed because either one may have started the request. The time is
        // saved only on success, so a failure keeps the old label.
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (isSuccess) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // The time is stored in whole seconds, so 1234567 ms is saved as 1234.
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(menuId, lastUpdateTime);
        refreshView.setLastUpdatedLabel(label);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the latest request is still held, so it is the one cancelled.
        cancelApiRequest(request);
    }

    private void openNewsDetail(String contentid) {
        Intent intent = new Intent(currentActivity, PlatformNewsDetailActivity.class);
        intent.putExtra("contentid", contentid);
        intent.putExtra("pageSource", pageSource);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    @Override
    public void onRecommendClick(int position, View view) {
        if (adapter != null && adapter.getDataList() != null && adapter.getDataList().size() > 0) {
            // position is used directly as an index into the adapter's data list. The read mark
            // uses PLATFORM followed by the content id, so content id 42 gives PLATFORM42.
            PlatformItem entity = adapter.getDataList().get(position);
            entity.setIsReaded(1);
            ReadStatusHelper.markRead(currentActivity, view, "PLATFORM" + entity.getContentId());
            openNewsDetail(entity.getContentId());
        }
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        // Pauses the shared video player when the tab is left, since feed rows may play video.
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        IjkVideoPlayerManager.getInstance().onPause();
    }
}
