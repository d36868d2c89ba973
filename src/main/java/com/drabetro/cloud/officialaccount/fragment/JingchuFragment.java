/*
 * Shows a pull-to-refresh feed of platform news items under a stack of header views: a search bar,
 * a slide carousel, a hot-area grid, a popularity grid and a recommend title. The first load
 * starts from afterViewInit through the refresh view. Each successful home-page response fills or
 * extends the feed and advances pageIndex, then fires separate requests for areas, slides and the
 * hot list, whose callbacks fill the matching headers. pageIndex and hasNextPage are shared by the
 * pull-down and pull-up handlers and the home-page callback, and menuId is the key for the stored
 * last-refresh time. Taps on feed items, grids, "more" buttons and slides open detail, list or
 * link activities.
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

import com.drabetro.cloud.activities.HotCategroyActivity;
import com.drabetro.cloud.activities.HotRankListActivity;
import com.drabetro.cloud.activities.JCWPickListActivity;
import com.drabetro.cloud.activities.JcwSameCityAcitivity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.adapter.CategoryAdapter;
import com.drabetro.cloud.adapter.PopularityAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PopularityEntity;
import com.drabetro.cloud.entities.PopularityItemEntity;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.helper.ReadStatusHelper;
import com.drabetro.cloud.listener.SingleTouchListener;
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
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class JingchuFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        SingleTouchListener, PublicPlatformRecommendView.OnRecommendClickListener,
        PullToRefreshBases.OnRefreshListener, BaseRecyclerViewAdapter.OnItemClickListener {
    protected BaseSlideNewsView slideNewsView;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private NewsItemAdapter platformAdapter;
    private String menuId;
    private MenuChildEntity menuChild;
    /**
     * Time of the last successful refresh in seconds, persisted under menuId and multiplied by
     * 1000 when turned into the header label.
     */
    private long lastUpdateTime = 0;
    /**
     * Set from the latest home-page response; onPullUpToRefresh requests another page only while
     * this is true.
     */
    private boolean hasNextPage;
    /**
     * pageIndex is the next page to request: 1 means the feed is replaced, higher values append,
     * and updatePagination increments it after each successful page.
     */
    private int pageIndex = 1, pageSize = 20;
    private OpenCmsClient homeRequest;
    private String pageSource;
    /**
     * Each field keeps the most recent request of its kind so that onDestroy can cancel it.
     */
    private OpenCmsClient areaRequest, slideRequest, hotRequest;
    // 获取地区
    private ArrayList<PlatformTypeListEntity.PlatformTypeEntity> platformTypes;
    private TextView hotMoreButton;
    private ScrollViewGridView hotCategoryGrid, popularityGrid;
    private CategoryAdapter areaAdapter;
    private PopularityAdapter popularityAdapter;
    private TextView popNumView;
    private LoadingView loadingView;
    /**
     * Slide entries from the last slide response, read by position in onSingleTouch.
     */
    private List<NewItem> slideItems;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // getArguments must be non-null; without an "entity" menu entry, menuId stays null and is
        // still used as the refresh-time key.
        menuChild = (MenuChildEntity) getArguments().getSerializable("entity");
        if (menuChild != null) {
            menuId = String.valueOf(menuChild.getMenuid());
        }
        pageSource = getArguments().getString("pageSource");
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.platform_type_loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        refreshView = (PullToRefreshRecyclerView) findView(R.id.public_platform);
        refreshView.setFooterBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView = refreshView.getRefreshableView();
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
        addSearchHeader();
        // The slide view is wrapped in a LinearLayout before it becomes a header; it is the second
        // header added, after the search bar.
        slideNewsView = new FiveSlideJcwView(currentActivity);
        slideNewsView.setSingleTouchListener(this);
        LinearLayout layout = new LinearLayout(currentActivity);
        layout.addView(slideNewsView);
        recyclerView.addHeaderView(layout);
        platformAdapter = new NewsItemAdapter(currentActivity, recyclerView);
        platformAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(platformAdapter);
        findView(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        addHotCategoryHeader();
        addPopularityHeader();
        addRecommendHeader();
    }

    private void addSearchHeader() {
        View service = LayoutInflater.from(currentActivity).inflate(R.layout.jcwsearch, null);
        recyclerView.addHeaderView(service);
    }

    private void addHotCategoryHeader() {
        View view = LayoutInflater.from(currentActivity).inflate(R.layout.hot_category, null);
        hotMoreButton = (TextView) view.findViewById(R.id.hot_more);
        hotMoreButton.setOnClickListener(this);
        hotCategoryGrid = (ScrollViewGridView) view.findViewById(R.id.hot_cateryoy_grid);
        hotCategoryGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        hotCategoryGrid.setOnItemClickListener(this);
        recyclerView.addHeaderView(view);
    }

    private void addPopularityHeader() {
        View view = LayoutInflater.from(currentActivity).inflate(R.layout.popularity_list, null);
        TextView moreButton = (TextView) view.findViewById(R.id.pop_more);
        moreButton.setOnClickListener(this);
        popNumView = (TextView) view.findViewById(R.id.pop_num);
        popularityGrid = (ScrollViewGridView) view.findViewById(R.id.popularity_grid);
        popularityGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        popularityGrid.setOnItemClickListener(this);
        recyclerView.addHeaderView(view);
    }

    private void addRecommendHeader() {
        View recommend = LayoutInflater.from(currentActivity).inflate(R.layout.hot_recommend_tittle, null);
        recyclerView.addHeaderView(recommend);
    }

    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                requestHomePage();
            }
        });
        // The stored value is in seconds (see saveRefreshTime), hence the multiplication by 1000
        // below; with nothing stored it reads as 0.
        lastUpdateTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(menuId, 0L);
        if (refreshView != null) {
            String label = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000L);
            refreshView.setLastUpdatedLabel(label);
        }
        // The first load starts through the refresh view rather than through a direct
        // requestHomePage call; the retry listener above is the direct path used after a failed
        // load.
        refreshView.doPullRefreshing(true, 50L);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases refreshBase) {
        // Resetting to 1 makes showPlatforms clear the adapter before it adds the new first page.
        pageIndex = 1;
        requestHomePage();

    }

    /**
     * 获取幻灯
     */
    private void requestSlide() {
        // On failure only the refresh state is ended; slideItems and the carousel keep their
        // previous content.
        slideRequest = CTMediaCloudRequest.getInstance().requestJchSlide(SlideNewsEntity.class, new CmsSubscriber<SlideNewsEntity>(currentActivity) {
            @Override
            public void onSuccess(SlideNewsEntity data) {
                handleSlide(data);
            }

            public void handleSlide(SlideNewsEntity slideNews) {
                slideItems = slideNews.getLists();
                slideNewsView.bindSlideNews(slideNews);
            }

            @Override
            public void onFailure(String msg) {
                finishRefresh(false);
            }
        });

    }


    /**
     * 获取地区
     */
    private void requestAreaList() {
        areaRequest = CTMediaCloudRequest.getInstance().requestOAAreaList(PlatformTypeListEntity.class,
                new CmsSubscriber<PlatformTypeListEntity>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformTypeListEntity data) {
                        handleAreas(data);
                    }

                    public void handleAreas(PlatformTypeListEntity platformTypeListEntity) {
                        // An empty or missing list returns early, leaving platformTypes and the
                        // grid as they were.
                        if (null == platformTypeListEntity || null == platformTypeListEntity.getList() || platformTypeListEntity.getList().size() <= 0) {
                            return;
                        }
                        platformTypes = platformTypeListEntity.getList();
                        if (platformTypes != null && platformTypes.size() > 0) {
                            // 最多显示前5个地区
                            List<PlatformTypeListEntity.PlatformTypeEntity> subTitleEntities =
                                    platformTypes.subList(0, Math.min(5, platformTypes.size()));
                            // The grid gets the leading sublist, for example subList(0, 5) for 8
                            // areas and subList(0, 3) for 3; because the sublist starts at index
                            // 0, grid position n is platformTypes item n.
                            areaAdapter = new CategoryAdapter(JingchuFragment.this.getContext(), subTitleEntities);
                            hotCategoryGrid.setAdapter(areaAdapter);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                });


    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases refreshBase) {
        // With no next page, both refresh states are closed and the footer is told there is no
        // more data, so no request is sent.
        if (hasNextPage) {
            requestHomePage();
        } else {
            refreshView.onPullDownRefreshComplete();
            refreshView.onPullUpRefreshComplete();
            refreshView.setHasMoreData(false);
        }
    }

    /**
     * 获取信息
     */
    private void requestHomePage() {
        // memberId, pageIndex and pageSize are read when the request is built, so pageIndex must
        // already hold the page wanted.
        homeRequest = CTMediaCloudRequest.getInstance().requestOAHomePage(AccountUtils.getMemberId(currentActivity), pageIndex, pageSize,
                PlatformEntity.class, new CmsSubscriber<PlatformEntity>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformEntity data) {
                        handleHomePage(data);
                    }

                    public void handleHomePage(PlatformEntity platformEntity) {
                        // A null body does not update the refresh time and shows the no-data view
                        // whichever page was requested.
                        if (platformEntity == null) {
                            finishRefresh(false);
                            loadingView.showNoData();
                            return;
                        }
                        loadingView.showSuccess();
                        finishRefresh(true);
                        // showPlatforms must run before updatePagination, because it reads
                        // pageIndex to choose between clearing and appending, and updatePagination
                        // then increments it; for example, on pull-down pageIndex is 1, so the
                        // feed is cleared and refilled, and pageIndex then becomes 2 for the next
                        // pull-up.
                        showPlatforms(platformEntity);
                        updatePagination(platformEntity);
                        // The area, slide and hot-list requests fire after every successful page,
                        // including appended ones, and each call reassigns its request field.
                        requestAreaList();
                        requestSlide();
                        requestHotList();

                    }

                    @Override
                    public void onFailure(String msg) {
                        finishRefresh(false);
                        // Only a failing first page switches to the failed view with its retry; a
                        // failing later page keeps the loaded feed and shows just the toast.
                        if (pageIndex == 1) {
                            loadingView.showFailed();
                        }
                        ToastUtils.show(JingchuFragment.this.getContext(), JingchuFragment.this.getString(R.string.load_fail));
                    }
                });

    }

    /*
     *  获取热门及排行
     */
    private void requestHotList() {
        hotRequest = CTMediaCloudRequest.getInstance().requestHotlist(PopularityEntity.class,
                new CmsSubscriber<PopularityEntity>(currentActivity) {
                    @Override
                    public void onSuccess(PopularityEntity data) {
                        handleHotList(data);
                    }

                    public void handleHotList(PopularityEntity popularityEntity) {
                        if (popularityEntity == null || popularityEntity.getList() == null) {
                            return;
                        }
                        ArrayList<PopularityItemEntity> hotList = popularityEntity.getList();
                        // cycle_name is shown even when the list is empty; a new adapter is set
                        // only for a non-empty list, and otherwise the grid keeps its previous
                        // one.
                        popNumView.setText(popularityEntity.cycle_name);
                        if (hotList != null && hotList.size() > 0) {
                            popularityAdapter = new PopularityAdapter(JingchuFragment.this.getContext(), hotList, "");
                            popularityGrid.setAdapter(popularityAdapter);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                });

    }


    private void showPlatforms(PlatformEntity platformEntity) {
        if (platformEntity == null || platformEntity.getList() == null)
            return;
        // A missing list is skipped here; updatePagination treats it as no next page.
        List<PlatformItem> items = platformEntity.getList().getData();
        AppUtil.setPlatformReadedProperty(currentActivity, items);
        if (items != null) {
            if (pageIndex == 1) {
                platformAdapter.clear();
            }
            platformAdapter.appendToList(items);
        }
        if (pageIndex > 1) {
        }
    }

    private void updatePagination(PlatformEntity platformEntity) {
        // A missing list counts as no next page; for example, isNextpage true on page 1 sets
        // hasNextPage and leaves pageIndex at 2, while false marks the footer as having no more
        // data.
        hasNextPage = platformEntity.getList() != null && platformEntity.getList().isNextpage();
        pageIndex++;
        if (!hasNextPage)
            refreshView.setHasMoreData(false);
    }

    private void finishRefresh(boolean success) {
        // Both completion calls are made because the same callbacks end pull-down and pull-up
        // loads alike.
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        // Only a successful load updates the stored time and the header label.
        if (success)
            saveRefreshTime();
    }

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds: 12,345 ms becomes 12, and afterViewInit reads that back as 12,000 ms,
        // dropping the sub-second part.
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(menuId, lastUpdateTime);
        refreshView.setLastUpdatedLabel(label);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hot_more:
                Intent intent = new Intent(currentActivity, HotCategroyActivity.class);
                Bundle bundle = new Bundle();
                // The category list is attached only after areas have loaded; before that the
                // activity starts with an empty bundle.
                if (platformTypes != null && platformTypes.size() > 0) {
                    bundle.putSerializable("category_list", platformTypes);
                }
                intent.putExtras(bundle);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                break;
            case R.id.pop_more:
                Intent jsintent = new Intent(getContext(), HotRankListActivity.class);
                // The pop_more button passes pageSource on to the rank list.
                jsintent.putExtra("pageSource", pageSource);
                startActivity(jsintent);
                AnimationUtil.setActivityAnimation(getContext(), 0);
                break;
        }
    }

    @Override
    public void onRecommendClick(View v, int i) {

    }

    @Override
    public void onDestroy() {
        // Cancels the latest request of each kind, after the base class's onDestroy has run.
        super.onDestroy();
        cancelApiRequest(homeRequest);
        cancelApiRequest(areaRequest);
        cancelApiRequest(slideRequest);
        cancelApiRequest(hotRequest);
    }

    private void openDetail(String contentid) {
        Intent intent = new Intent(currentActivity, PlatformNewsDetailActivity.class);
        intent.putExtra("contentid", contentid);
        intent.putExtra("pageSource", pageSource);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    @Override
    public void onItemClick(int position, View v) {
        // Returns on an empty feed; otherwise position is used directly as the index into the
        // adapter's list.
        if (platformAdapter == null || platformAdapter.getList() == null || platformAdapter.getList().size() <= 0)
            return;
        PlatformItem entity = platformAdapter.getList().get(position);
        // The item is marked read both on the entity and through ReadStatusHelper, under a key
        // made of "PLATFORM" plus the content id.
        entity.setIsReaded(1);
        ReadStatusHelper.markRead(currentActivity, v, "PLATFORM" + entity.getContentId());
        openDetail(entity.getContentId());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.hot_cateryoy_grid:
                if (platformTypes != null && platformTypes.size() > 0) {
                    // Grid positions match platformTypes indices because the grid shows the list's
                    // leading sublist.
                    String areaId = platformTypes.get(position).getArea_id();
                    String title = platformTypes.get(position).getName();
                    // Position 0 opens the same-city screen without extras; every other area
                    // passes its id and name under "area_id" and "tittle".
                    if (position == 0) {
                        Intent intent = new Intent(getContext(), JcwSameCityAcitivity.class);
                        startActivity(intent);
                        AnimationUtil.setActivityAnimation(getContext(), 0);
                    } else {
                        Intent intent = new Intent(getContext(), JCWPickListActivity.class);
                        intent.putExtra("area_id", areaId);
                        intent.putExtra("tittle", title);
                        startActivity(intent);
                        AnimationUtil.setActivityAnimation(getContext(), 0);
                    }
                }
                break;
            case R.id.popularity_grid:
                // Any popularity item opens the rank list, without the pageSource that the
                // pop_more button passes.
                Intent intent = new Intent(getContext(), HotRankListActivity.class);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(getContext(), 0);
                break;
        }
    }

    @Override
    public void onSingleTouch(int position) {
        if (slideItems == null || slideItems.size() <= 0)
            return;
        String url = slideItems.get(position).getUrl();
        // A url containing "http" anywhere opens as a web link, using the entry the slide view
        // holds at that position; any other value, such as "12345", is treated as a content id for
        // openDetail.
        if (url.contains("http")) {
            NewItem entity = slideNewsView.getSlideEntity().getLists().get(position);
            Intent intent = new Intent(getContext(), LinkActivity.class);
            intent.putExtra("url", entity.getUrl());
            intent.putExtra("html", entity.getUrl());
            intent.putExtra("title", entity.getTitle());
            startActivity(intent);
            AnimationUtil.setActivityAnimation(getContext(), 0);
        } else {
            openDetail(url);
        }


    }
}
