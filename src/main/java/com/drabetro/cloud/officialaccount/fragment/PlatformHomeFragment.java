/*
 * Drives the official-account home screen: a pull-to-refresh list of platform articles below
 * stacked headers for search, a slide carousel, hot categories, a popularity ranking and a
 * recommend title. afterViewInit restores this menu's last refresh time and starts a pull refresh.
 * onRefresh resets to page 1 and calls requestHomePage, whose success renders the page, advances
 * pageIndex, and then requests categories, slides and popularity data for the headers. onLoadMore
 * reuses requestHomePage while hasNextPage holds. Taps on headers, grids, slides and list items
 * open the matching activities, and onDestroy cancels the four request handles.
 */
package com.drabetro.cloud.officialaccount.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.CategoryAdapter;
import com.drabetro.cloud.adapter.PopularityAdapter;
import com.drabetro.cloud.activities.HotCategroyActivity;
import com.drabetro.cloud.activities.HotRankListActivity;
import com.drabetro.cloud.activities.JCWPickListActivity;
import com.drabetro.cloud.activities.JcwSameCityAcitivity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PopularityEntity;
import com.drabetro.cloud.entities.PopularityItemEntity;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.helper.ReadStatusHelper;
import com.drabetro.cloud.listener.OnSlideTouchListener;
import com.drabetro.cloud.officialaccount.NewsItemAdapter;
import com.drabetro.cloud.officialaccount.activity.PlatformNewsDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.officialaccount.entity.PlatformTypeListEntity;
import com.drabetro.cloud.officialaccount.views.PublicPlatformRecommendView;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideJcwView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.ScrollViewGridView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.listener.OnLoadMoreListener;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能 公众号首页-Fragment
 */
public class PlatformHomeFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        OnSlideTouchListener, PublicPlatformRecommendView.OnRecommendItemClickListener, PullToRefreshBases.OnRefreshListener, OnLoadMoreListener {

    private PullToRefreshRecyclerView refreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private NewsItemAdapter adapter;
    private String menuId;
    private MenuChildEntity menuEntity;
    /**
     * Whole seconds, stored in preferences with menuId as the key, and multiplied by 1000 before
     * formatting.
     */
    private long lastRefreshTime = 0;
    /**
     * Each field keeps only the latest request of its kind, because a new request overwrites the
     * previous handle.
     */
    private OpenCmsClient homeRequest, areaRequest, slideRequest, hotRequest;
    private String pageSource;
    /**
     * The next page to request. It is reset to 1 on refresh and advanced only after a successful
     * load.
     */
    private int pageIndex = 1;
    /**
     * 每页数量
     */
    private int pageSize = 20;
    /**
     * Taken from the last response's isNextpage; onLoadMore reads it to decide whether to fetch.
     */
    private boolean hasNextPage;
    private TextView hotMoreView;
    private ScrollViewGridView hotCategoryGrid, popularityGrid;
    private CategoryAdapter hotCategoryAdapter;
    /**
     * Full category list from the last non-empty categories response. The hot grid shows only its
     * first five entries, while the "more" screen receives all of them.
     */
    private ArrayList<PlatformTypeListEntity.PlatformTypeEntity> platformTypes;
    private PopularityAdapter popularityAdapter;
    private TextView popNumView;
    private BaseSlideNewsView slideView;
    /**
     * Kept so onSlideClick can map a tapped position to its link.
     */
    private List<NewItem> slideItems;
    private LoadingView loadingView;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hot_more:
                Intent intent = new Intent(currentActivity, HotCategroyActivity.class);
                Bundle bundle = new Bundle();
                // The category list is attached only when it is non-empty, but the bundle is added
                // either way, so the opened screen may get no "category_list".
                if (platformTypes != null && platformTypes.size() > 0) {
                    bundle.putSerializable("category_list", platformTypes);
                }
                intent.putExtras(bundle);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                break;
            case R.id.pop_more:
                Intent intentHot = new Intent(getContext(), HotRankListActivity.class);
                intentHot.putExtra("pageSource", pageSource);
                startActivity(intentHot);
                AnimationUtil.setActivityAnimation(getContext(), 0);
                break;
            default:
                break;
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // menuId stays null when no "entity" argument is passed, and it later serves as the key
        // for the stored refresh time.
        menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        if (menuEntity != null) {
            menuId = String.valueOf(menuEntity.getMenuid());
        }
        pageSource = getArguments().getString("pageSource");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform;
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.platform_type_loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        refreshView = (PullToRefreshRecyclerView) findView(R.id.public_platform);
        refreshView.setFooterBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView = refreshView.getRefreshableView();
        // Pull-up loading is turned off and scroll loading is turned on.
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        RecyclerViewVideoOnScrollListener scrollListener = new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true);
        refreshView.setOnScrollListener(scrollListener);
        // Headers are added in this order: search, slide carousel, hot categories, popularity,
        // recommend title. The adapter is set after the carousel and before the other three
        // headers.
        addSearchHeader();
        slideView = new FiveSlideJcwView(currentActivity);
        slideView.setSingleTouchListener(this);
        LinearLayout slideLayout = new LinearLayout(currentActivity);
        slideLayout.addView(slideView);
        recyclerView.addHeaderView(slideLayout);
        adapter = new NewsItemAdapter(currentActivity, recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        findView(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        addHotCategoryHeader();
        addPopularityHeader();
        addRecommendHeader();
    }

    /**
     * 添加搜索头部
     */
    private void addSearchHeader() {
        View searchView = LayoutInflater.from(currentActivity).inflate(R.layout.jcwsearch, null);
        recyclerView.addHeaderView(searchView);
    }

    /**
     * 添加热门头部
     */
    private void addHotCategoryHeader() {
        View view = LayoutInflater.from(currentActivity).inflate(R.layout.hot_category, null);

        hotMoreView = view.findViewById(R.id.hot_more);
        hotMoreView.setOnClickListener(this);
        hotCategoryGrid = view.findViewById(R.id.hot_cateryoy_grid);
        hotCategoryGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        hotCategoryGrid.setOnItemClickListener(this);
        recyclerView.addHeaderView(view);
    }

    /**
     * 添加排行头部
     */
    private void addPopularityHeader() {
        View view = LayoutInflater.from(currentActivity).inflate(R.layout.popularity_list, null);
        TextView hotMore = view.findViewById(R.id.pop_more);
        hotMore.setOnClickListener(this);
        popNumView = view.findViewById(R.id.pop_num);
        popularityGrid = view.findViewById(R.id.popularity_grid);
        popularityGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Shares onItemClick with the hot grid; the handler tells the two apart by the parent's
        // id.
        popularityGrid.setOnItemClickListener(this);
        recyclerView.addHeaderView(view);
    }

    /**
     * 添加推荐区头部
     */
    private void addRecommendHeader() {
        View view = LayoutInflater.from(currentActivity).inflate(R.layout.hot_recommend_tittle, null);
        recyclerView.addHeaderView(view);
    }

    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                requestHomePage();
            }
        });
        // Restores the stored time, or 0 if none is stored, and shows it as the last-updated label
        // before the first refresh. For example, a stored 1,000 seconds is formatted from
        // 1,000,000 ms.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(menuId, 0L);
        if (refreshView != null) {
            String lastRefreshDatetime = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshView.setLastUpdatedLabel(lastRefreshDatetime);
        }
        // Starts the first load through the refresh path, which leads to onRefresh.
        refreshView.doPullRefreshing(true, 50);
    }

    @Override
    public void onRefresh(PullToRefreshBases refreshView) {
        // Reset before requesting, so that renderPlatforms clears the list for the new first page.
        pageIndex = 1;
        requestHomePage();
    }

    /**
     * 获取轮播图
     */
    private void requestSlide() {
        // Failure only closes the refresh indicators, and the carousel keeps whatever it showed
        // before.
        slideRequest = CTMediaCloudRequest.getInstance().requestJchSlide(SlideNewsEntity.class, new CmsSubscriber<SlideNewsEntity>(currentActivity) {
            @Override
            public void onSuccess(SlideNewsEntity slideNewsEntity) {
                renderSlide(slideNewsEntity);
            }

            @Override
            public void onFailure(String error) {
                finishRefresh(false);
            }

            public void renderSlide(SlideNewsEntity slideNewsEntity) {
                // The list is cached for onSlideClick before the view is bound with the same
                // entity.
                slideItems = slideNewsEntity.getLists();
                slideView.bindSlideData(slideNewsEntity);
            }
        });
    }

    /**
     * 请求公众号首页分类
     */
    private void requestPlatformTypes() {
        areaRequest = CTMediaCloudRequest.getInstance().requestOAAreaList(PlatformTypeListEntity.class, new CmsSubscriber<PlatformTypeListEntity>(currentActivity) {

            @Override
            public void onSuccess(PlatformTypeListEntity platformTypeListEntity) {
                renderPlatformTypes(platformTypeListEntity);
            }

            public void renderPlatformTypes(PlatformTypeListEntity entity) {
                // A missing or empty list leaves the previous categories and grid untouched.
                if (entity == null || entity.getList() == null || entity.getList().size() <= 0) {
                    return;
                }
                platformTypes = entity.getList();

                if (platformTypes != null && platformTypes.size() > 0) {
                    // The grid shows at most five categories: with eight types it shows indexes 0
                    // to 4, and with three it shows all three. subList is a view of platformTypes,
                    // so grid positions match platformTypes indexes in onItemClick.
                    List<PlatformTypeListEntity.PlatformTypeEntity> newsList = platformTypes.subList(0, Math.min(5, platformTypes.size()));
                    hotCategoryAdapter = new CategoryAdapter(getContext(), newsList);
                    hotCategoryGrid.setAdapter(hotCategoryAdapter);
                }
            }

            // Failure is ignored, and the grid keeps any earlier data.
            @Override
            public void onFailure(String error) {
            }
        });
    }

    @Override
    public void onLoadMore(PullToRefreshBases refreshBase) {
        // With no next page, both indicators are closed and the footer is set to no-more-data,
        // without sending a request.
        if (hasNextPage) {
            requestHomePage();
        } else {
            refreshView.onPullDownRefreshComplete();
            refreshView.onPullUpRefreshComplete();
            refreshView.setHasMoreData(false);
        }
    }

    /**
     * Sends the current pageIndex and pageSize. pageIndex advances only in updatePaging after a
     * success, so a failed load asks for the same page again.
     */
    private void requestHomePage() {
        homeRequest = CTMediaCloudRequest.getInstance().requestOAHomePage(AccountUtils.getMemberId(currentActivity), pageIndex, pageSize,
                PlatformEntity.class, new CmsSubscriber<PlatformEntity>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformEntity platformListEntity) {
                        renderHome(platformListEntity);
                    }

                    @Override
                    public void onFailure(String error) {
                        finishRefresh(false);
                        // The full failure screen appears only when nothing is listed, so a failed
                        // load-more keeps the current items visible. The toast shows in every
                        // case.
                        if (adapter.getList() == null || adapter.getList().size() == 0) {
                            loadingView.showLoadFailed();
                        }
                        ToastUtils.show(getContext(), getString(R.string.load_fail));
                    }

                    public void renderHome(PlatformEntity entity) {
                        // A null response shows the no-data screen and does not save the refresh
                        // time.
                        if (entity == null) {
                            finishRefresh(false);
                            loadingView.showNoData();
                            return;
                        }
                        loadingView.showLoadSuccess();
                        finishRefresh(true);
                        // renderPlatforms must run before updatePaging: it checks pageIndex == 1
                        // to clear the list, and updatePaging then increments pageIndex.
                        renderPlatforms(entity);
                        updatePaging(entity);
                        // The three header requests are sent after every successful page,
                        // including load-more pages.
                        requestPlatformTypes();
                        requestSlide();
                        requestPopularity();
                    }
                });
    }

    private void requestPopularity() {
        hotRequest = CTMediaCloudRequest.getInstance().requestHotlist(PopularityEntity.class,
                new CmsSubscriber<PopularityEntity>(currentActivity) {
                    @Override
                    public void onSuccess(PopularityEntity entity) {
                        renderPopularity(entity);
                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    public void renderPopularity(PopularityEntity entity) {
                        // A missing list leaves the header unchanged. The cycle_name label is set
                        // only when a list exists, and the grid is set only when that list has
                        // items.
                        if (entity == null || entity.getList() == null) {
                            return;
                        }
                        ArrayList<PopularityItemEntity> popurity = entity.getList();
                        popNumView.setText(entity.cycle_name);
                        if (popurity != null && popurity.size() > 0) {
                            popularityAdapter = new PopularityAdapter(getContext(), popurity, "");
                            popularityGrid.setAdapter(popularityAdapter);
                        }
                    }
                });
    }

    private void renderPlatforms(PlatformEntity entity) {
        if (entity != null) {
            // newItems is null when the response has no list or data. The items pass through
            // AppUtil.setPlatformReadedProperty before they are shown.
            List<PlatformItem> newItems = entity.getList() != null ? entity.getList().getData() : null;
            AppUtil.setPlatformReadedProperty(currentActivity, newItems);
            if (newItems != null) {
                // Page 1 clears the old items first, so a refresh replaces the list and later
                // pages append to it.
                if (pageIndex == 1) {
                    adapter.clearList();
                }
                adapter.appendToList(newItems);
            }
            if (pageIndex == 1) {
            }
        }
    }

    private void updatePaging(PlatformEntity entity) {
        // Example: after page 1 loads with isNextpage true, hasNextPage is true and pageIndex
        // becomes 2, so the next onLoadMore asks for page 2. A false flag also marks the footer as
        // having no more data.
        hasNextPage = entity.getList() != null && entity.getList().isNextpage();
        pageIndex++;
        if (!hasNextPage) {
            refreshView.setHasMoreData(false);
        }
    }

    private void finishRefresh(boolean save) {
        // Both indicators are closed because the same request serves pull-down refresh and
        // load-more. Only a successful load saves the time.
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (save){
            saveRefreshTime();
        }
        }

    private void saveRefreshTime() {
        // The label is built from milliseconds, while the stored value is whole seconds, which
        // matches the multiply by 1000 in afterViewInit.
        String lastRefreshDatetime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(menuId, lastRefreshTime);
        refreshView.setLastUpdatedLabel(lastRefreshDatetime);
        }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each request field holds only the most recent call of its kind, so only that call is
        // passed to cancelApiRequest.
        cancelApiRequest(homeRequest);
        cancelApiRequest(areaRequest);
        cancelApiRequest(slideRequest);
        cancelApiRequest(hotRequest);
    }

    private void openNewsDetail(String contentId) {
        Intent intent = new Intent(currentActivity, PlatformNewsDetailActivity.class);
        // The detail screen receives the content id and this fragment's pageSource.
        intent.putExtra("contentid", contentId);
        intent.putExtra("pageSource", pageSource);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    @Override
    public void onRecommendClick(int rowId, View view) {
        // Returns without action when the list is empty. Otherwise rowId is used directly as an
        // index into the adapter's list.
        if (!(this.adapter != null && this.adapter.getList() != null && this.adapter.getList().size() > 0)) {
            return;
        }

        PlatformItem item = this.adapter.getList().get(rowId);
        // Marks the item read in memory and records the read state under "PLATFORM" plus the
        // content id before opening the detail screen.
        item.setIsReaded(1);
        ReadStatusHelper.markRead(currentActivity, view, "PLATFORM" + item.getContentId());
        openNewsDetail(item.getContentId());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Any tap on the popularity grid opens the ranking screen, whatever the position, and
        // without the pageSource extra.
        if (parent.getId() == R.id.popularity_grid) {
            Intent intent = new Intent(getContext(), HotRankListActivity.class);
            startActivity(intent);
            AnimationUtil.setActivityAnimation(getContext(), 0);
        } else {
            if (platformTypes == null || platformTypes.size() <= 0) {
                return;
            }
            String area_id = platformTypes.get(position).getArea_id();
            String title = platformTypes.get(position).getName();

            // Position 0 of the hot grid opens the same-city screen. Other positions open the pick
            // list for that category's area_id, with its name passed under "tittle".
            if (position == 0) {
                Intent intent = new Intent(getContext(), JcwSameCityAcitivity.class);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(getContext(), 0);
            } else {
                Intent intent = new Intent(getContext(), JCWPickListActivity.class);
                intent.putExtra("area_id", area_id);
                intent.putExtra("tittle", title);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(getContext(), 0);
            }
        }

    }

    @Override
    public void onSlideClick(int position) {
        if (slideItems == null || slideItems.size() <= 0) {
            return;
        }
        String url = slideItems.get(position).getUrl();
        // A url containing "http" opens a web page, with the slide's url passed as both "url" and
        // "html". Any other value is treated as a content id and opened as an article.
        if (url.contains("http")) {
            NewItem slide = slideView.getSlideEntity().getLists().get(position);
            Intent intent = new Intent(getContext(), LinkActivity.class);
            intent.putExtra("url", slide.getUrl());
            intent.putExtra("html", slide.getUrl());
            intent.putExtra("title", slide.getTitle());
            startActivity(intent);
            AnimationUtil.setActivityAnimation(getContext(), 0);
        } else {
            openNewsDetail(url);
        }
    }

    @Override
    public void onSlideSingleTouch(View v, int position) {

    }
}
