/*
 * Shows the official-account home feed as a paged pull-to-refresh list. The list header holds a
 * recommended-accounts strip, an ask-bar view and two subscription shortcuts. After the views are
 * built, afterViewInit shows the saved refresh time and starts a refresh. From then on, onRefresh
 * resets to page 1, and onLoadMore requests the next page only when the last response reported
 * one. Each successful response closes the refresh indicators, saves the refresh time under the
 * menu id, fills the adapter and advances pageIndex, which is the paging state these methods
 * share. Taps on feed items open the news detail, and taps on recommended accounts open that
 * account's detail screen.
 */
package com.drabetro.cloud.officialaccount.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.helper.ReadStatusHelper;
import com.drabetro.cloud.officialaccount.PlatformNewsAdapter;
import com.drabetro.cloud.officialaccount.activity.MySubscriptionActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformMoreActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformNewsDetailActivity;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.officialaccount.views.PublicPlatformAskBarView;
import com.drabetro.cloud.officialaccount.views.PublicPlatformRecommendView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases.OnRefreshListener;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.adapter.OnLoadMoreListener;
import com.zt.player.IjkVideoPlayerManager;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

/**
 * The fragment is the tap listener for the recommend strip and the refresh and load-more listener
 * for the list.
 */
public class PlatformHomeFragment3 extends BaseFragment
        implements PublicPlatformRecommendView.OnRecommendItemClickListener, OnRefreshListener,
        OnLoadMoreListener {

    private PullToRefreshRecyclerView platformList;
    private RecyclerViewWithHeaderFooter recyclerView;
    private PlatformNewsAdapter adapter;
    private LinearLayout subscribeLayout;
    private TextView subscribeMoreIcon, mySubscriptionIcon;

    private PublicPlatformRecommendView recommendView;
    private PublicPlatformAskBarView askBarView;

    private MenuChildEntity menuEntity;
    /**
     * Null when the arguments carry no entity. It is also the preferences key under which the
     * refresh time is saved.
     */
    private String menuId;
    // last refresh time in seconds
    private long lastUpdateTime = 0;
    /**
     * Next page to request, counting from 1. A refresh resets it, and each successful response
     * increments it.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Taken from the last successful response. It stays false until a response arrives, so
     * load-more requests nothing before then.
     */
    private boolean hasNextPage;

    /**
     * Holds the latest request so onDestroy can cancel it; each call to requestPlatforms replaces
     * it.
     */
    private OpenCmsClient request;
    /**
     * Passed on to detail screens. It is null when the arguments have no such key.
     */
    private String pageSource;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_old;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");

        if (menuEntity != null) {
            menuId = String.valueOf(menuEntity.getMenuid());
        }
        pageSource = getArguments().getString("pageSource");
    }

    @Override
    protected void initView(View view) {
        platformList = (PullToRefreshRecyclerView) findView(R.id.public_platform);
        platformList.setFooterBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView = platformList.getRefreshableView();
        recyclerView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        platformList.setPullLoadEnabled(false);
        // Further pages load when the list is scrolled to its end, not when it is pulled up.
        platformList.setScrollLoadEnabled(true);
        platformList.setOnRefreshListener(this);
        platformList.setOnScrollListener(
                new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
        adapter = new PlatformNewsAdapter(currentActivity, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        addRecommendHeader();
        findView(R.id.pull_to_refresh_header_content).setBackgroundColor(
                getResources().getColor(R.color.color_ffffff));
        findView(R.id.pull_to_load_footer_content).setBackgroundColor(
                getResources().getColor(R.color.color_ffffff));
    }

    private void addRecommendHeader() {
        // The header is inflated without a parent so it can be added as a recycler header. Its
        // views stay in fields so the response callbacks can fill and show them.
        View header = LayoutInflater.from(currentActivity).inflate(R.layout.platform_top, null);
        recommendView = (PublicPlatformRecommendView) header.findViewById(
                R.id.recommend_public_platform);
        recommendView.setOnRecommendItemClick(this);
        askBarView = (PublicPlatformAskBarView) header.findViewById(R.id.ask_bar_public_platform);
        subscribeLayout = (LinearLayout) header.findViewById(R.id.ll_subscribe);
        // Both shortcut rows send their taps to onClick.
        header.findViewById(R.id.my_subscription_ll).setOnClickListener(this);
        header.findViewById(R.id.subscribe_more_ll).setOnClickListener(this);
        subscribeMoreIcon = (TextView) header.findViewById(R.id.subscribe_more_icon);
        mySubscriptionIcon = (TextView) header.findViewById(R.id.my_subscription_icon);
        BgTool.setTextColorAndIcon(getContext(), subscribeMoreIcon, R.string.text_icon_public_platform_subscribe_more, R.color.color_222222, true);
        BgTool.setTextColorAndIcon(getContext(), mySubscriptionIcon, R.string.text_icon_public_platform_my_subscription, R.color.color_222222, true);
        recyclerView.addHeaderView(header);
    }

    @Override
    protected void afterViewInit() {
        // The value is stored in seconds and read as 0 when nothing was saved. It is multiplied by
        // 1000 because the formatter takes milliseconds, so a stored 120 becomes 120000.
        lastUpdateTime = XmlUtils.getInstance(currentActivity)
                .getKeyLongValue(menuId, 0L);
        if (platformList != null) {
            String label = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            platformList.setLastUpdatedLabel(label);
        }
        // Starts the list's own refresh, which the refresh listener set in initView turns into a
        // page-1 request.
        platformList.startRefreshing(true, 50);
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
        // Resetting to 1 makes showPlatforms replace the feed and reload the header data instead
        // of appending.
        pageIndex = 1;
        requestPlatforms();
    }

    @Override
    public void onLoadMore(PullToRefreshBases refreshView) {
        // With no next page, both indicators are closed and the footer is told there is no more
        // data, so no request is sent.
        if (hasNextPage) {
            requestPlatforms();
        } else {
            platformList.onPullDownRefreshComplete();
            platformList.onPullUpRefreshComplete();
            platformList.setHasMoreData(false);
        }
    }


    private void requestPlatforms() {
        // Requests the current member's home page for the current pageIndex and pageSize.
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
                                // Order matters here: showPlatforms reads pageIndex before
                                // updatePaging increments it. A refresh of page 1 therefore clears
                                // the list and reloads the header; if the two calls were swapped,
                                // page 1 would be appended to the old items.
                                finishRefresh(true);
                                // The subscription row is revealed after any response, whether it
                                // succeeds or fails.
                                subscribeLayout.setVisibility(View.VISIBLE);
                                showPlatforms(o);
                                updatePaging(o);

                            }

                            @Override
                            public void onFailure(String message) {
                                subscribeLayout.setVisibility(View.VISIBLE);
                                // pageIndex is left unchanged, so the next load-more asks for the
                                // same page again.
                                finishRefresh(false);
                            }
                        });
    }

    private void showPlatforms(PlatformEntity o) {
        if (o != null) {
            // A missing list yields null. That leaves the adapter untouched, but page 1 still
            // updates the header.
            List<PlatformItem> list = o.getList() != null ? o.getList().getData() : null;
            // Read flags are set on the items before they reach the adapter.
            AppUtil.setPlatformReadedProperty(currentActivity, list);
            if (list != null) {
                if (pageIndex == 1) {
                    adapter.clearData();
                }
                adapter.appendData(list);
            }
            // The ask bar and the recommended accounts are refreshed only from page 1; later pages
            // only add feed items.
            if (pageIndex == 1) {
                askBarView.setData(o.getFaq());
                recommendView.setData(o.getRecommend());
            }
        }
    }

    private void updatePaging(PlatformEntity o) {
        // A missing list counts as having no next page. For example, after page 1 returns nextpage
        // true, pageIndex becomes 2 and the next load-more asks for page 2.
        hasNextPage = (o.getList() != null) && o.getList().isNextpage();
        pageIndex++;
        // This branch only turns the footer's more-data flag off; nothing in this method turns it
        // back on.
        if (!hasNextPage) {
            platformList.setHasMoreData(false);
        }
    }

    /**
     * Both the pull-down and the load-more indicators are closed because either one may have
     * started the request. The time is saved only on success, so a failure keeps the old label.
     */
    private void finishRefresh(boolean isSuccess) {
        platformList.onPullDownRefreshComplete();
        platformList.onPullUpRefreshComplete();
        if (isSuccess) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // The time is stored in whole seconds, so 1234567 ms is saved as 1234.
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(menuId, lastUpdateTime);
        platformList.setLastUpdatedLabel(label);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the request held in the field is cancelled.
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
        // The guard checks only that the feed has items; position is used directly as an index
        // into the adapter's data list.
        if (adapter != null && adapter.getDataList() != null && adapter.getDataList().size() > 0) {
            PlatformItem entity = adapter.getDataList().get(position);
            entity.setIsReaded(1);
            // Read state is recorded under PLATFORM followed by the content id, so content id 42
            // gives PLATFORM42. The item's flag and the tapped view are both updated.
            ReadStatusHelper.markRead(currentActivity, view, "PLATFORM" + entity.getContentId());
            openNewsDetail(entity.getContentId());
        }
    }

    @Override
    public void onRecommendItemClick(View view, int position) {
        if (recommendView != null && recommendView.getmPlatformList() != null) {
            List<PlatformDetailEntity> recommendEntities = recommendView.getmPlatformList();
            Intent intent = new Intent(currentActivity, PublicPlatformDetailActivity.class);
            intent.putExtra("accountid", recommendEntities.get(position).getAccountId());
            // Builds the source path for the detail screen. With pageSource Home and account name
            // News it is Home/News; with an empty or null pageSource it is just News.
            intent.putExtra("pageSource",
                    TextUtils.isEmpty(pageSource) ? recommendEntities.get(position).getAccountName()
                            : pageSource + "/" + recommendEntities.get(position).getAccountName());
            startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        }
    }


    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        // Pauses the shared video player when the tab is left, since feed rows may play video;
        // onFragmentPause does the same on a fragment pause.
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        IjkVideoPlayerManager.getInstance().onPause();
    }
}
