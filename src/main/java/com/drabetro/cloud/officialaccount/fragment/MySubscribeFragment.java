/*
 * Shows the signed-in member's subscribed accounts in a pull-to-refresh list with paging and a
 * keyword search. Pull-to-refresh, load-more, search submission and the failed-view retry all call
 * requestSubscriptionList, which keeps the returned client so it can be cancelled. Its callback
 * fills subscriptionList through handleSubscriptionResult and then moves the counters in
 * updatePaging. page is the next page to request for whatever list is shown, while nextPage tracks
 * only the unfiltered list so that cancelling a search can resume it. The last successful refresh
 * time is stored in seconds in preferences and shown on the list header.
 */
package com.drabetro.cloud.officialaccount.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.MySubscribeAdapter;
import com.drabetro.cloud.analytics.AnalyticsManager;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformListEntity;
import com.drabetro.cloud.officialaccount.views.MySubscribeSearchView;
import com.drabetro.cloud.officialaccount.views.OfficialAccountTitleView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.swipelistview.PullToRefreshSwipeMenuListView;
import com.drabetro.swipelistview.pulltorefresh.listener.XListViewListener;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * function:我的订阅
 */
public class MySubscribeFragment extends BaseFragment implements AdapterView.OnItemClickListener, MySubscribeSearchView.SearchViewListener, XListViewListener {
    /**
     * Static and written by newInstance before the instance exists, so every instance of this
     * class shares the last values passed in.
     */
    public static MenuChildEntity menuChild;
    public static String menuTitle;
    public static int menuId;
    public static int tabIndex;
    private PullToRefreshSwipeMenuListView listView;
    private LoadingView loadingView;
    private int page = 1;
    /**
     * Next page of the unfiltered list, kept while a search reuses page from 1.
     */
    private int nextPage = 1;
    private int pageSize = 20;
    private String keyword;
    private List<PlatformDetailEntity> subscriptionList;
    private MySubscribeAdapter adapter;
    /**
     * Set when the server reports no further page; it blocks search load-more requests until a
     * later response has data again.
     */
    private boolean noMoreData;
    /**
     * Seconds, not milliseconds.
     */
    private long lastRefreshTime;
    private MySubscribeSearchView searchView;
    private OfficialAccountTitleView mHeadTitle;
    private OpenCmsClient openCmsClient;

    public static MySubscribeFragment newInstance(int index, MenuChildEntity menuChild, String menuTitle) {
        MySubscribeFragment.menuChild = menuChild;
        MySubscribeFragment.menuTitle = menuTitle;
        menuId = menuChild.getMenuid();
        tabIndex = index;
        return new MySubscribeFragment();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_my_subscription;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        subscriptionList = new ArrayList<>();
    }

    @Override
    protected void initView(View view) {
        mHeadTitle = (OfficialAccountTitleView) view.findViewById(R.id.title_layout);
        mHeadTitle.setHeadTitle(getResources().getString(R.string
                .jcw_my_subscribtion));
        mHeadTitle.setVisibility(View.GONE);
        listView = (PullToRefreshSwipeMenuListView) view.findViewById(R.id.listView);
        adapter = new MySubscribeAdapter(getContext(), subscriptionList);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        //设置不显示右侧滚动条
        listView.setFastScrollEnabled(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);

        searchView = (MySubscribeSearchView) view.findViewById(R.id.search_view);
        searchView.bindResultList(listView, adapter);
        searchView.setSearchViewListener(this);
        searchView.setVisibility(View.GONE);

        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color
                .color_ffffff));
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                page = 1;
                requestSubscriptionList();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        lastRefreshTime = XmlUtils.getInstance(getContext()).getKeyLongValue
                ("PLATFORM_MY_SUBSCRIPTION", 0L);
        // The stored value is in seconds and is multiplied by 1000 for formatting; 0 stored
        // seconds formats as 0 ms.
        String lastTime = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
        listView.setRefreshTime(lastTime);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the first page and clears the list, so returning from a detail
        // screen shows fresh subscriptions.
        page = 1;
        nextPage = 1;
        subscriptionList.clear();
        loadingView.startLoading();
        requestSubscriptionList();
    }

    @Override
    public void onSearchCleared() {
        page = 1;
        // Clearing the search reloads page 1 with an empty keyword, which updatePaging treats as
        // the unfiltered list.
        keyword = "";
        loadingView.startLoading();
        requestSubscriptionList();
    }

    @Override
    public void onSearchCancelled() {
        if (searchView.getPreList().size() > 0) {
            loadingView.stopLoading();
        }
        keyword = "";
        // Restores the unfiltered paging position. For example, after two unfiltered pages page
        // and nextPage are 3. A search resets page to 1 and may advance it, and cancelling sets it
        // back to 3.
        page = nextPage;
    }

    @Override
    public void onSearchSubmitted(String keyword) {
        this.keyword = keyword;
        // The pending request is cancelled first so that an earlier response cannot arrive later
        // and mix its rows into the keyword results.
        cancelApiRequest(openCmsClient);
        page = 1;
        requestSubscriptionList();
    }

    @Override
    public void onSearchFocused() {
    }

    @Override
    public void onSearchLoadMore() {
        if (!noMoreData) requestSubscriptionList();
        else listView.setHasMoreData(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is one ahead of subscriptionList, so a click at position 1 reads
        // element 0. Accounts whose isblack flag is 1 only show a toast and open nothing.
        if (subscriptionList.get(position - 1).getIsblack() == 1) {
            ToastUtils.show(getActivity(), getContext().getResources().getString(R
                    .string.platform_isblack));//订阅公共号被封禁时
        } else {
            Intent intent = new Intent(getContext(), PublicPlatformDetailActivity.class);
            intent.putExtra("accountid", subscriptionList.get(position - 1).getAccountId());
            startActivity(intent);
            AnimationUtil.setActivityAnimation(getContext(), 0);
        }
    }

    private void requestSubscriptionList() {
        // The returned client replaces any earlier one, so later cancelApiRequest calls affect
        // only the most recent request.
        openCmsClient = CTMediaCloudRequest.getInstance().requestOAMySubscribe
                (AccountUtils.getMemberId(getContext()), page, pageSize, keyword, PlatformListEntity
                        .class, new CmsSubscriber<PlatformListEntity>(getContext()) {

                    @Override
                    public void onSuccess(PlatformListEntity result) {
                        handleResult(result);
                    }

                    public void handleResult(PlatformListEntity result) {
                        // Indicators stop and the refresh time is saved before the data is
                        // checked, so an empty reply still counts as a successful refresh.
                        finishRefresh(true);
                        if (result == null || result.getData() == null || result
                                .getData().size() <= 0) {
                            // A null or empty reply on any page, the first or a later one, shows
                            // the no-data state and leaves page and nextPage unchanged.
                            loadingView.showNoData();
                        } else {
                            loadingView.stopLoading();
                            // The search event is sent for every non-empty reply, with whatever
                            // keyword is current, null or empty included.
                            AnalyticsManager.getInstance().track(MySubscribeFragment.this.getContext(),"search",keyword,"10001","","",308,null);
                            handleSubscriptionResult(result);
                            // This must run after handleSubscriptionResult, which still needs page
                            // to equal the page that was just requested.
                            updatePaging(result);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        finishRefresh(false);
                        loadingView.showFailed();
                    }
                });
    }

    private void handleSubscriptionResult(PlatformListEntity result) {
        ArrayList<PlatformDetailEntity> replies = result.getData();
        if (replies != null) {
            // Page 1 replaces the list and later pages append to it.
            if (page == 1) {
                subscriptionList.clear();
            }
            subscriptionList.addAll(replies);
            adapter.notifyDataSetChanged();
            noMoreData = false;
        }
        // Checked even when the data is null, so the list can still be marked as having no more
        // data.
        if (!result.isNextpage()) {
            noMoreData = true;
            listView.setHasMoreData(false);
        }
    }

    private void updatePaging(PlatformListEntity result) {
        // Both counters advance only when the server reports a next page. For example, after page
        // 1 with a next page, page and nextPage both become 2. nextPage follows only the unfiltered list.
        if (result.isNextpage()) {
            page++;
            if (keyword == null || keyword.length() == 0) {
                nextPage = page;
            }
        }
    }

    private void saveRefreshTime() {
        String lastTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds; for example, 1,500,000 ms becomes 1,500.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(getContext()).saveKey
                ("PLATFORM_MY_SUBSCRIPTION", lastRefreshTime);
        listView.setRefreshTime(lastTime);
    }

    private void finishRefresh(boolean success) {
        // One request serves both pull-to-refresh and load-more, so both indicators are stopped
        // whichever one started it.
        listView.stopRefresh();
        listView.stopLoadMore();
        if (success) saveRefreshTime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the most recent request so its callback does not touch the views after destroy.
        cancelApiRequest(openCmsClient);
    }
}
