/*
 * Shows one menu's news feed as a pull-to-refresh list with a slide carousel header and, for
 * recommend-type menus, a top-recommend header. After the views exist, afterViewInit reads cached
 * data on an IO thread. The "youliao" type reads from AppData and other types read from the
 * database. handleData then shows that data and starts a network refresh when the cache is empty
 * or older than five minutes. refreshNews replaces the list and slides and rewrites the cache,
 * while loadMoreNews appends the next page after dropping items already shown. For "youliao" menus
 * the NNFNewsInfo lists stay index-parallel to the adapter items and slide items, so clicks, view
 * tracking and caching find an entry by position.
 */
package com.drabetro.cloud.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.DetailNNFNewsItemActivity;
import com.drabetro.cloud.adapter.NewsListAdapter2;
import com.drabetro.cloud.helper.NewsDataManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.database.NewsDao;
import com.drabetro.cloud.database.ReadedDao;
import com.drabetro.cloud.database.DatabaseHelper;
import com.drabetro.cloud.entities.LocalDealEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.entities.WrapNewsInfo;
import com.drabetro.cloud.listener.ItemClickEvent;
import com.drabetro.cloud.views.CardSlideNewsView;
import com.drabetro.cloud.views.ChildViewPager;
import com.drabetro.cloud.views.ListTopRecommendView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.cloud.views.VersionUpdateHelper;
import com.zt.player.IjkVideoPlayerManager;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;
import com.netease.youliao.newsfeeds.report.NNFTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class StreamFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, CardSlideNewsView.OnCardSlideNewsViewItemClickListener,
        ChildViewPager.OnSingleTouchListener, LoadingView.OnFailedClickListener {

    /**
     * Next page to request. refreshNews resets it to 1, and handleListEntity advances it when the
     * server reports another page. handleData advances it when a cached list fills a whole page,
     * and onPullUpToRefresh checks whether it is above 1.
     */
    protected int pageIndex = 1;
    /**
     * Items per request. handleData also treats a cached list of at least this many items as a
     * full first page.
     */
    protected int pageSize = 20;

    protected NewsListAdapter2 newsAdapter;
    protected ListTopRecommendView topRecommendView;
    protected LoadingView loadingView;
    protected PullToRefreshListView pullListView;
    protected ListView listView;

    /**
     * newsDao and slideDao work on the "news" and "slides" tables, and every query or delete on
     * them is filtered by menuID.
     */
    protected NewsDao<NewItem> newsDao;
    protected NewsDao<NewItem> slideDao;

    protected MenuChildEntity menuChild;
    /**
     * Seconds since the epoch of the last successful load, stored per menuId through XmlUtils. A
     * value of 0 makes autoRefresh run regardless of age.
     */
    protected long lastRefreshTime = 0;
    protected Context context;
    protected String menuId;
    protected int listId;
    /**
     * Carousel header from createSlideView. The slide helpers at the end dispatch on SlideNewsView
     * or CardSlideNewsView, so an override may return either type.
     */
    protected View slideView = null;

    /**
     * 优聊新闻数据源
     */
    protected ArrayList<NNFNewsInfo> nnfNewsList = new ArrayList<>();
    /**
     * Wrapped form of nnfNewsList, passed to scroll tracking. It is rebuilt or appended at the
     * same points as nnfNewsList so both lists keep the same positions.
     */
    protected ArrayList<WrapNewsInfo> wrapNewsList = new ArrayList<>();

    /**
     * 轮播图数据源
     */
    protected ArrayList<NNFNewsInfo> nnfSlideList = new ArrayList<>();

    /**
     * 记录上一页Count
     */
    protected int lastReadCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newsitem;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The host activity serves as the context for the DAOs, the databases and the preference
        // store.
        context = currentActivity;
        newsDao = new NewsDao<NewItem>(context);
        slideDao = new NewsDao<NewItem>(context, "slides");
        menuChild = (MenuChildEntity) getArguments().getSerializable("entity");
        // Without an "entity" argument the method returns here and leaves menuId null and listId
        // 0.
        if (menuChild == null)
            return;

        // The string menu id is the key for the refresh-time preference, the youliao cache and the
        // database filter.
        menuId = String.valueOf(menuChild.getMenuid());
        listId = menuChild.getListid();
    }

    @Override
    protected void afterViewInit() {
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // The stored time is in seconds, so it is multiplied by 1000 before being formatted for
        // the label.
        lastRefreshTime = XmlUtils.getInstance(context).getKeyLongValue(
                menuId, 0);
        if (pullListView != null) {
            String text = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            pullListView.setLastUpdatedLabel(text);
        }

        // Emits one cached entity, and only when nothing is shown yet, so the list is not
        // overwritten when this view is rebuilt. When data already exists nothing is emitted.
        Observable.create(new Observable.OnSubscribe<LocalDealEntity>() {
            @Override
            public void call(Subscriber<? super LocalDealEntity> subscriber) {
                if (!hasData()) {
                    if ("youliao".equals(menuChild.getType())) {
                        subscriber.onNext(loadYouliaoCache());
                    } else {
                        subscriber.onNext(loadLocalData());
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // The later subscribeOn(mainThread) makes this callback run on the main thread
                // before the IO work starts. The spinner appears only for an empty screen.
                if (!hasData()) {
                    loadingView.startLoading();
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LocalDealEntity>() {
            @Override
            public void onCompleted() {
                loadingView.stopLoading();
            }

            @Override
            public void onError(Throwable e) {
                loadingView.stopLoading();
                // If reading the cache fails, reloadData still refreshes from the network when the
                // stored time is stale.
                reloadData();
            }

            @Override
            public void onNext(LocalDealEntity localDealEntity) {
                loadingView.stopLoading();
                // handleData decides whether to display the cache or to refresh at once.
                handleData(localDealEntity);
            }
        });
    }

    /**
     * Restores the three lists written by saveYouliaoCache and converts each NNF entry to a
     * NewItem. Each NNF entry is also appended to nnfSlideList or nnfNewsList in the same order,
     * which keeps item index and NNF index aligned. Top items go first with the top flag set,
     * followed by ordinary items. For example, 2 cached top entries and 18 list entries give 20
     * items with the top ones at 0 and 1. This runs on the IO thread and mutates the shared lists.
     */
    private LocalDealEntity loadYouliaoCache() {
        ArrayList<NNFNewsInfo> tempListSlide = AppData.getInstance().getYouliaoData(currentActivity, menuId, "youliaoSlideData");
        ArrayList<NNFNewsInfo> tempListData = AppData.getInstance().getYouliaoData(currentActivity, menuId, "youliaoListData");
        ArrayList<NNFNewsInfo> tempListTop = AppData.getInstance().getYouliaoData(currentActivity, menuId, "youliaoTopData");
        List<NewItem> slidesItem = null;
        List<NewItem> newsItem = null;

        if (null != tempListSlide && tempListSlide.size() > 0) {
            slidesItem = new ArrayList<>();
            for (int i = 0; i < tempListSlide.size(); i++) {
                slidesItem.add(NewsDataManager.getInstance().toSlideNewItem(tempListSlide.get(i)));
                nnfSlideList.add(tempListSlide.get(i));
            }
        }

        if (null != tempListTop && tempListTop.size() > 0) {
            newsItem = new ArrayList<>();
            for (int i = 0; i < tempListTop.size(); i++) {
                newsItem.add(NewsDataManager.getInstance().toNewItem(tempListTop.get(i), true));
                nnfNewsList.add(tempListTop.get(i));
            }
        }

        if (null != tempListData && tempListData.size() > 0) {
            if (newsItem == null) {
                newsItem = new ArrayList<>();
            }
            for (int i = 0; i < tempListData.size(); i++) {
                newsItem.add(NewsDataManager.getInstance().toNewItem(tempListData.get(i), false));
                nnfNewsList.add(tempListData.get(i));
            }
        }
        // Rebuilt from the whole nnfNewsList so tracking positions match the restored order.
        wrapNewsList.clear();
        wrapNewsList.addAll(NewsDataManager.getInstance().wrapNewsInfoList(nnfNewsList));
        // Either list is null when its cache is missing or empty, and handleData then refreshes
        // right away.
        return new LocalDealEntity(slidesItem, newsItem);
    }

    /**
     * Reads the rows that saveNewsToDb stored for this menu. The same menuID filter is used for
     * the slides and the news tables.
     */
    protected LocalDealEntity loadLocalData() {
        List<NewItem> slidesItem = DatabaseHelper
                .getInstance(context).queryList(slideDao, NewItem.class, "slides",
                        " where menuID=?", new String[]{menuId.trim()});

        List<NewItem> newsItem = DatabaseHelper
                .getInstance(context).queryList(newsDao, NewItem.class, "news",
                        " where menuID=?", new String[]{menuId.trim()});
        return new LocalDealEntity(slidesItem, newsItem);
    }

    private void handleData(LocalDealEntity object) {
        // Refreshes immediately when there is no entity, when both lists are null, or when either
        // list is present but empty. For example, 3 slides with an empty news list still trigger a
        // refresh and nothing is shown. The cache is displayed only when each list is null or
        // non-empty and at least one of them exists.
        if (object == null || object != null && (object.getSlidesItem() == null && object.getNewsItem() == null) ||
                (object.getSlidesItem() != null && object.getSlidesItem().size() <= 0) ||
                (object.getNewsItem() != null && object.getNewsItem().size() <= 0)) {
            autoRefresh(true);
            return;
        }

        if (object.getSlidesItem() != null) {
            if (slideView != null) {
                SlideNewsEntity mSlideNewsEntity = new SlideNewsEntity();
                mSlideNewsEntity.setLists(object.getSlidesItem());
                if (mSlideNewsEntity.getLists() != null && mSlideNewsEntity.getLists().size() > 0) {
                    // handleRefreshEntity copies the carousel qtime onto every slide before
                    // saving, so the first stored slide restores it here.
                    mSlideNewsEntity.setQtime(mSlideNewsEntity.getLists().get(0).getQtime());
                }
                setSlideData(mSlideNewsEntity);
            }
        } else {
            if (slideView != null) {
                // No cached slides clears the carousel.
                setSlideData(null);
            }
        }

        if (object.getNewsItem() != null && object.getNewsItem().size() > 0) {
            List<NewItem> mNewItemList = object.getNewsItem();
            mNewItemList = AppUtil.setReadedProperty(context, mNewItemList);
            newsAdapter.addItems(mNewItemList);
            // A cached page of 20 or more items moves pageIndex to 2, so the next load-more asks
            // for page 2. With 12 cached items pageIndex stays 1, and a pull-up then does a full
            // refresh.
            if (mNewItemList.size() >= pageSize) {
                pageIndex++;
            }
        }

        // reloadData refreshes only when the cached data is more than five minutes old or no
        // refresh time was stored.
        reloadData();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initView(View view) {
        topRecommendView = new ListTopRecommendView(currentActivity, 3000L);
        topRecommendView.setOnClickListener(null);
        loadingView = (LoadingView) findView(R.id.news_fragment_loadingview);
        loadingView.setFailedClickListener(this);
        pullListView = ((PullToRefreshListView) findView(R.id.newslistview));
        // Pull gestures only refresh from the top, and further pages are requested through scroll
        // loading.
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        listView = pullListView.getRefreshableView();
        setupScrollListener();
        pullListView.setOnRefreshListener(new PullRefreshListener());
        slideView = createSlideView();

        LinearLayout mSlideParentView = new LinearLayout(currentActivity);
        mSlideParentView.addView(slideView);

        bindSlideListener();

        // Header order is the recommend view, when present, followed by the carousel. Click and
        // tracking code converts list positions with getHeaderViewsCount.
        if (NewsDataManager.getInstance().isRecommendType(menuChild.getType())) {
            listView.addHeaderView(topRecommendView);
        }
        listView.addHeaderView(mSlideParentView);
        newsAdapter = createAdapter();
        // A BitmapDrawable with no bitmap draws nothing, so rows show no default press highlight.
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(newsAdapter);
        listView.setOnItemClickListener(this);
        listView.setVerticalScrollBarEnabled(false);
    }

    /**
     * When scrolling stops, it converts the visible list positions to data indexes by subtracting
     * the header count. It then reports that range against wrapNewsList. For example, with 2
     * headers and list rows 1 to 8 visible, the range sent is -1 to 6.
     */
    private void setupScrollListener() {
        pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE: {
                        int firstVisibleItemPosition = listView.getFirstVisiblePosition();
                        int lastVisibleItemPosition = listView.getLastVisiblePosition();
                        int itemOffset = listView.getHeaderViewsCount();
                        firstVisibleItemPosition = firstVisibleItemPosition - itemOffset;
                        lastVisibleItemPosition = lastVisibleItemPosition - itemOffset;

                        NewsDataManager.getInstance().trackVisibleNews(wrapNewsList, firstVisibleItemPosition, lastVisibleItemPosition);
                        break;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // Refreshes only when the stored time is stale, unlike handleData's forced call.
        autoRefresh(false);
    }

    private void autoRefresh(boolean isRightNow) {
        // Does nothing until initView has created the list.
        if (listView == null) {
            return;
        }
        // Refreshes when more than 300 seconds have passed, when no time is stored, or when
        // forced. With a last time of 1000 and a current time of 1250, the gap is 250 seconds and
        // nothing happens unless isRightNow is true.
        if ((System.currentTimeMillis() / 1000 - lastRefreshTime) > (5 * 60)
                || lastRefreshTime == 0 || isRightNow) {
            // Starts the list's pull-down refresh, whose listener is PullRefreshListener.
            pullListView.doPullRefreshing(true, 50);
        }
    }

    @Override
    public void onSlideViewClick(View view, int position) {
    }

    @Override
    public void onFailedClick() {
        // Clearing the time makes the following autoRefresh run even within five minutes of the
        // last load.
        lastRefreshTime = 0;
        loadingView.stopLoading();
        reloadData();
    }

    protected void refreshNews() {
        // refreshNews and loadMoreNews both return while a request is flagged as running, so only
        // one of them is in flight at a time.
        if (loadingView.isLoading()) {
            return;
        }

        if (NewsDataManager.getInstance().isRecommendType(menuChild.getType())) {
            // Lets the recommend header show its refreshing state while the first page is fetched.
            topRecommendView.startRefreshing();
        }

        // A refresh always fetches page 1. handleListEntity then moves pageIndex to 2 when the
        // server reports a next page.
        pageIndex = 1;
        loadingView.setIsLoading(true);
        NewsDataManager.getInstance().requestNewsList(currentActivity, menuChild, pageIndex, pageSize, new NewsDataManager.Callback() {
            @Override
            public void onSuccess(MenuListEntity entity) {
                // A successful response saves the refresh time, even when the entity turns out to
                // be null.
                finishRefresh(true);
                if (entity != null) {
                    handleRefreshEntity(entity);
                    handleListEntity(entity);
                } else {
                    // A null entity on success shows the failure view regardless of what is
                    // already displayed.
                    loadingView.showLoadFailed();
                }
            }

            @Override
            public void onFailure(String errStr) {
                if (NewsDataManager.getInstance().isRecommendType(menuChild.getType())) {
                    topRecommendView.setRefreshText(currentActivity.getString(R.string.no_news_recommend));
                }
                finishRefresh(false);
                // The failure view appears only when nothing is displayed, and the refresh time is
                // not updated.
                updateLoadingState();
            }
        });
    }

    /**
     * Requests the current pageIndex without resetting it. On success the page is appended and
     * handleListEntity advances the index. A null entity or a failure only clears the loading
     * flag, so the shown list stays as it is.
     */
    protected void loadMoreNews() {
        if (loadingView.isLoading()) {
            return;
        }

        loadingView.setIsLoading(true);
        NewsDataManager.getInstance().requestNewsList(currentActivity, menuChild, pageIndex, pageSize, new NewsDataManager.Callback() {
            @Override
            public void onSuccess(MenuListEntity entity) {
                finishRefresh(true);
                if (entity != null) {
                    appendListEntity(entity);
                    handleListEntity(entity);
                } else {
                    loadingView.setIsLoading(false);
                }
            }

            @Override
            public void onFailure(String errStr) {
                finishRefresh(false);
                loadingView.setIsLoading(false);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ReadedDao.markViewReaded(currentActivity, view);
        // The tapped position counts header rows, and subtracting them gives the adapter index.
        int newPosition = position - listView.getHeaderViewsCount();
        // Keeps the read mark of the row.
        if (newPosition >= 0) {
            ItemClickEvent event = new ItemClickEvent();
            event.position = newPosition;
            onEventMainThread(event);
        }

        if (isRecommendArticle(true, newPosition)) {
            openDetail(true, newPosition);
        } else {
            // The raw position is passed because openNewsDetail removes the header offset itself.
            openNewsDetail(currentActivity, true, position);
        }
    }

    /**
     * Applies only to "youliao" menus. It reports every click on such a menu to the NNF tracker,
     * whatever the result. It returns true for an "article" item whose producer is
     * "recommendation". The item comes from the adapter for list clicks and from the carousel
     * entity for slide clicks, at the same index as the NNF entry.
     */
    protected boolean isRecommendArticle(boolean isClickedListView, int position) {
        if ("youliao".equals(menuChild.getType())) {
            NNFNewsInfo nnfNewsInfo = null;
            if (isClickedListView && nnfNewsList != null) {
                nnfNewsInfo = nnfNewsList.get(position);
            } else if (!isClickedListView && nnfSlideList != null) {
                nnfNewsInfo = nnfSlideList.get(position);
            }
            NNFTracker.getInstance().trackNewsClick(nnfNewsInfo);

            if ("article".equals(isClickedListView ? newsAdapter.getItem(position).getInfotype() : getSlideEntity2().getLists().get(position).getInfotype())
                    && "recommendation".equals(isClickedListView ? newsAdapter.getItem(position).getProducer() : getSlideEntity2().getLists().get(position).getProducer())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the NNF detail screen with the NNF entry and the NewItem taken from the same index of
     * the list or the carousel.
     */
    protected void openDetail(boolean isClickedListView, int position) {
        Bundle bundle = new Bundle();
        NNFNewsInfo nnfNewsInfo;
        if (isClickedListView) {
            nnfNewsInfo = nnfNewsList.get(position);
        } else {
            nnfNewsInfo = nnfSlideList.get(position);
        }

        bundle.putSerializable("nnfNewsInfo", nnfNewsInfo);
        bundle.putSerializable("newsItem", isClickedListView ? newsAdapter.getItem(position) : getSlideEntity2().getLists().get(position));
        Intent intent = new Intent(currentActivity, DetailNNFNewsItemActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);

        // The transition passed to AnimationUtil depends on whether the template id equals 4.
        if (TemplateManager.getTemplates(currentActivity) == 4) {
            AnimationUtil.setActivityAnimation(currentActivity, 6);
        } else {
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        }
    }

    /**
     * Builds one list with the slides first and the adapter items after them, then turns the click
     * into an index in that list. With 2 headers and 3 slides, list position 4 becomes 4 - 2 + 3 =
     * 5, which is adapter item 2. A carousel click keeps its index because slides start at 0. The
     * NNF list is built in the same order.
     */
    protected void openNewsDetail(Context context, boolean isClickedListView, int position) {
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            List<NewItem> list = new ArrayList<>();
            List<NewItem> dataList = newsAdapter.getList();

            if (getSlideEntity2() != null && getSlideEntity2().getLists() != null) {
                List<NewItem> slideList = new ArrayList<>();

                for (NewItem slideNewItem : getSlideEntity2().getLists()) {
                    slideList.add(slideNewItem);
                }

                if (isClickedListView) {
                    position = position - listView.getHeaderViewsCount() + slideList.size();
                }
                list.addAll(slideList);

            } else {
                // Without a carousel entity the combined list holds only adapter items, so only
                // the header offset is removed.
                position = position - listView.getHeaderViewsCount();
            }
            list.addAll(dataList);
            // The chosen item receives the parent menu id before the detail screen opens.
            list.get(position).setRootMenuId(menuChild.getParentid());

            List<NNFNewsInfo> nnfNewsInfoList = new ArrayList<>();
            if (nnfSlideList != null) {
                nnfNewsInfoList.addAll(0, nnfSlideList);
            }
            if (nnfNewsList != null) {
                nnfNewsInfoList.addAll(nnfNewsList);
            }
            ActivityUtils.startNewsDetailActivity(this.context, position, list, nnfNewsInfoList);
        } else {
            // Without a network connection only a toast is shown.
            ToastUtils.show(this.context, this.context.getString(R.string.nonet));
        }
    }

    /**
     * Ends both the pull-down and the pull-up indicators. Only a successful response updates the
     * stored refresh time.
     */
    protected void finishRefresh(boolean needSetLable) {
        pullListView.onPullDownRefreshComplete();
        pullListView.onPullUpRefreshComplete();

        if (needSetLable) {
            saveRefreshTime();
        }
    }

    /**
     * Shows the failure view only when neither the list nor the carousel holds anything.
     */
    private void updateLoadingState() {
        if (hasData()) {
            loadingView.stopLoading();
        } else {
            loadingView.showLoadFailed();
        }
    }

    protected void handleListEntity(MenuListEntity entity) {
        // After a first-page response the failure view is shown if the screen is still empty,
        // while a later page only stops loading.
        if (pageIndex == 1) {
            updateLoadingState();
        } else {
            loadingView.stopLoading();
        }

        // A reported next page advances pageIndex, and otherwise scroll loading is switched off
        // for the list.
        if (entity.getList() != null && entity.getList().isNextpage()) {
            pageIndex++;
        } else {
            pullListView.setHasMoreData(false);
        }
    }

    protected void appendListEntity(MenuListEntity entity) {
        if (entity.getList() != null) {

            if (null != entity.getList().getNnfList()) {
                // Must run before removeDuplicates, because it pairs NNF entries with the
                // unfiltered item list by index.
                ArrayList<NNFNewsInfo> mNnfList = dedupWithNnf(entity.getList().getNnfList(), entity.getList().getLists());
                nnfNewsList.addAll(mNnfList);
                wrapNewsList.addAll(NewsDataManager.getInstance().wrapNewsInfoList(mNnfList));
            }

            // Clears the read label on the first item of the previously appended page, so only the
            // newest page boundary carries it.
            if (newsAdapter.getCount() > lastReadCount)
                newsAdapter.getItem(lastReadCount).setShow_read_label(false);
            if (entity.getList().getLists() != null) {
                List<NewItem> mNewItemList = entity.getList().getLists();
                removeDuplicates(mNewItemList);
                if (NewsDataManager.getInstance().isRecommendType(menuChild.getType()) && mNewItemList.size() > 0) {
                    mNewItemList.get(0).setShow_read_label(true);
                }
                mNewItemList = AppUtil.setReadedProperty(context, mNewItemList);
                // Recorded before adding, so it indexes the first new item. For example, with 20
                // shown items and 20 new ones of which 3 are duplicates, 17 items land at indexes
                // 20 to 36. lastReadCount becomes 20, and the next append clears the label at 20.
                lastReadCount = newsAdapter.getCount();
                newsAdapter.addItems(mNewItemList);
            }
        }
    }

    protected void handleRefreshEntity(MenuListEntity entity) {
        List<NewItem> slideList = null;
        // Replaces the carousel and the list with a first-page response and then persists both.
        SlideNewsEntity mSlideNewsEntity = entity.getSlide();
        if (mSlideNewsEntity != null) {

            // Cleared even when no NNF slides arrive, so the NNF slide list never mixes old and
            // new slides.
            nnfSlideList.clear();
            if (null != mSlideNewsEntity.getNnfSlideList()) {
                nnfSlideList.addAll(mSlideNewsEntity.getNnfSlideList());
            }

            if (mSlideNewsEntity.getLists() != null) {
                slideList = mSlideNewsEntity.getLists();
                // 清除list中的null对象
                for (int i = slideList.size() - 1; i >= 0; i--) {
                    if (slideList.get(i) == null) {
                        slideList.remove(i);
                    }
                }
                setSlideData(mSlideNewsEntity);
            } else {
                setSlideData(null);
            }
        } else {
            setSlideData(null);
        }

        if (entity.getList() != null) {
            nnfNewsList.clear();
            wrapNewsList.clear();
            if (null != entity.getList().getNnfList()) {
                nnfNewsList.addAll(entity.getList().getNnfList());
                wrapNewsList.addAll(NewsDataManager.getInstance().wrapNewsInfoList(entity.getList().getNnfList()));
            }
            if (entity.getList().getLists() != null) {
                // The adapter is emptied on every refresh response, including one with no items or
                // no list.
                newsAdapter.clear();
                List<NewItem> mNewItemList = entity.getList().getLists();
                if (NewsDataManager.getInstance().isRecommendType(menuChild.getType())) {
                    topRecommendView.setRefreshText(mNewItemList.size());
                }
                mNewItemList = AppUtil.setReadedProperty(context, mNewItemList);
                newsAdapter.addItems(mNewItemList);
                // Runs after the items are added because the dialog requires a non-empty adapter.
                checkVersionUpdate();
            } else {
                newsAdapter.clear();
            }
        } else {
            newsAdapter.clear();
        }

        if (entity.getSlide() != null && slideList != null) {
            for (int i = 0; i < slideList.size(); i++) {
                NewItem mSlideNewItem = slideList.get(i);
                // Each slide receives the carousel qtime, so the stored rows carry it for
                // handleData to restore.
                mSlideNewItem.setQtime(mSlideNewsEntity.getQtime());
                slideList.set(i, mSlideNewItem);
            }
        }
        if ("youliao".equals(menuChild.getType())) {
            saveYouliaoCache();
        } else {
            // A null list is passed on to saveNewsToDb, which then deletes that menu's stored
            // rows.
            saveNewsToDb(entity.getList() != null ? entity.getList().getLists() : null, slideList);
        }
    }

    /**
     * 缓存youliao数据
     */
    private void saveYouliaoCache() {
        // Splits NNF entries by the ontop flag of the adapter item at the same index.
        // loadYouliaoCache can then restore top items first with the top flag set. Each adapter
        // index needs an NNF entry at that index.
        ArrayList<NNFNewsInfo> tempListTop = new ArrayList<>();
        ArrayList<NNFNewsInfo> tempListData = new ArrayList<>();

        if (null != newsAdapter.getList()) {

            for (int i = 0; i < newsAdapter.getList().size(); i++) {
                if (1 == newsAdapter.getList().get(i).getOntop()) {
                    tempListTop.add(nnfNewsList.get(i));
                } else {
                    tempListData.add(nnfNewsList.get(i));
                }
            }
        }

        // The three lists are stored under separate keys for this menu.
        AppData.getInstance().setYouliaoData(currentActivity, menuId, nnfSlideList, "youliaoSlideData");
        AppData.getInstance().setYouliaoData(currentActivity, menuId, tempListTop, "youliaoTopData");
        AppData.getInstance().setYouliaoData(currentActivity, menuId, tempListData, "youliaoListData");
    }

    /**
     * Keeps the nnf entries whose news item at the same index survives removeDuplicates, which
     * appendListEntity runs on the item list afterwards.
     */
    private ArrayList<NNFNewsInfo> dedupWithNnf(List<NNFNewsInfo> nnfList, List<NewItem> itemList) {
        // For example, with 5 NNF entries where items 1 and 3 are already shown, entries 0, 2 and
        // 4 are kept. Entries past the end of the item list are always kept.
        ArrayList<NNFNewsInfo> kept = new ArrayList<>();
        List<NewItem> shown = newsAdapter.getList();
        for (int i = 0; i < nnfList.size(); i++) {
            if (itemList != null && i < itemList.size() && shown != null && shown.contains(itemList.get(i))) {
                continue;
            }
            kept.add(nnfList.get(i));
        }
        return kept;
    }

    /**
     * 去重
     */
    private void removeDuplicates(List<NewItem> mNewItemList) {
        // Removes items in place from the passed list when they equal any shown item. The outer
        // loop runs backwards so a removal does not skip items, and the search stops after the
        // first match. Nothing is removed while the adapter is empty.
        List<NewItem> l2 = newsAdapter.getList();
        if (null != l2 && l2.size() > 0) {
            for (int i = mNewItemList.size() - 1; i >= 0; i--) {
                for (int j = l2.size() - 1; j >= 0; j--) {

                    if (l2.get(j).equals(mNewItemList.get(i))) {
                        mNewItemList.remove(i);
                        break;
                    }
                }
            }
        }
    }

    private void saveRefreshTime() {
        String text = TimerUtils.formatFreshDateTime(System
                .currentTimeMillis());
        // Stored in seconds to match autoRefresh and the factor of 1000 in afterViewInit, while
        // the label is formatted from milliseconds.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(context).saveKey(menuId, lastRefreshTime);
        pullListView.setLastUpdatedLabel(text);
    }

    @Override
    public void onSlideItemClick(int currentItem) {
        // currentItem is an index in the carousel, so both lookups take their item from the slide
        // lists.
        if (isRecommendArticle(false, currentItem)) {
            openDetail(false, currentItem);
        } else {
            openNewsDetail(currentActivity, false, currentItem);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the shared data manager when the fragment goes away.
        NewsDataManager.getInstance().release();
        if (pullListView != null) {
            pullListView.onPullDownRefreshComplete();
            pullListView.onPullUpRefreshComplete();
        }
    }

    private void saveNewsToDb(final List<NewItem> newsItem,
                              final List<NewItem> slidesItem) {
        // Each save starts its own thread, and its single message does the database work off the
        // main thread.
        HandlerThread handlerThread = new HandlerThread("save");
        handlerThread.start();
        new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                // A non-empty slide list replaces the menu's stored slides. createTable gets the
                // first item with menuID set, and each slide is inserted with the menu id. A null
                // slide list only deletes the stored slides.
                if (slidesItem != null) {
                    if (slidesItem.size() > 0) {
                        // The new slides replace the menu's cached ones.
                        DatabaseHelper.getInstance(context).delete(slideDao, NewItem.class, "menuID=?", new String[]{menuId.trim()});
                        int menuid = Integer.parseInt(menuId);
                        slidesItem.get(0).setMenuID(menuid);
                        DatabaseHelper.getInstance(context).createTable(slideDao, slidesItem.get(0));
                        for (int i = 0; i < slidesItem.size(); i++) {
                            NewItem slideNewItem = slidesItem.get(i);
                            slideNewItem.setMenuID(Integer.valueOf(menuId));
                            DatabaseHelper.getInstance(context).insert(slideDao, slideNewItem);
                        }
                    }
                } else {
                    DatabaseHelper.getInstance(context).delete(slideDao,
                            NewItem.class, "menuID=?",
                            new String[]{menuId.trim()});
                }
                // News follows the same steps as slides, except that an empty list also deletes
                // the stored rows.
                if (newsItem != null) {
                    if (newsItem.size() > 0) {
                        DatabaseHelper.getInstance(context).delete(newsDao, NewItem.class, "menuID=?", new String[]{menuId.trim()});
                        int menuid = Integer.parseInt(menuId);
                        newsItem.get(0).setMenuID(menuid);
                        DatabaseHelper.getInstance(context).createTable(newsDao, newsItem.get(0));
                        for (int i = 0; i < newsItem.size(); i++) {
                            NewItem newItem = newsItem.get(i);
                            newItem.setMenuID(Integer.valueOf(menuId));
                            if (newItem.getThumbs() != null
                                    && newItem.getThumbs().size() > 0) {
                                // Thumbnails are joined with "$" into the images column, so three
                                // thumbs a, b, c are stored as "a$b$c".
                                StringBuffer sb = new StringBuffer();
                                for (int j = 0; j < newItem.getThumbs().size(); j++) {
                                    sb.append(newItem.getThumbs().get(j));
                                    if (j != newItem.getThumbs().size() - 1) {
                                        sb.append("$");
                                    }
                                }
                                newItem.setImages(sb.toString());
                            }
                            DatabaseHelper.getInstance(context).insert(newsDao, newItem);
                        }
                    } else {
                        DatabaseHelper.getInstance(context).delete(newsDao,
                                NewItem.class, "menuID=?",
                                new String[]{menuId.trim()});
                    }
                } else {
                    DatabaseHelper.getInstance(context).delete(newsDao, NewItem.class,
                            "menuID=?", new String[]{menuId.trim()});
                }
                // Quitting the looper ends the thread once its one message is done.
                handlerThread.quit();
            }
        }.sendEmptyMessage(1);
    }

    /**
     * False before initView creates the adapter. Otherwise it is true when the list has rows or
     * the carousel has slides.
     */
    private boolean hasData() {
        return newsAdapter != null
                && (newsAdapter.getCount() > 0 || slideHasItems());
    }

    /**
     * 标记已读
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ItemClickEvent event) {
        // event.position is an adapter index. The item is stored as read only the first time,
        // which also sets its flag and redraws the list.
        NewItem newsItem = newsAdapter.getList().get(event.position);
        if (!ReadedDao.getReadedIds(context).contains(newsItem.getContentid())) {
            ReadedDao.saveReadedItem(context, new NewReadedItem(newsItem.getContentid(), 1));
            newsItem.setIsReaded(1);
            newsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 弹出版本更新窗口
     */
    private void checkVersionUpdate() {
        // Shows the update dialog at most once per stored version name. It requires a "youliao"
        // menu whose parent and menu ids match the helper's, plus a non-empty list, and saving the
        // name stops later calls from showing it again.
        if (menuChild == null) {
            return;
        }

        String versionName = XmlUtils.getInstance(currentActivity).getKeyStringValue("VERSION_NAME", null);

        if (!"2.0.5".equals(versionName) && "youliao".equals(menuChild.getType())
                && menuChild.getParentid() == VersionUpdateHelper.getInstance().parentId
                && menuChild.getMenuid() == VersionUpdateHelper.getInstance().menuId) {
            if (newsAdapter.getCount() > 0) {
                VersionUpdateHelper.getInstance().show(currentActivity);
                XmlUtils.getInstance(currentActivity).saveKey("VERSION_NAME", "2.0.5");
            }
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The carousel resumes auto-scroll and the version check runs again each time the fragment
        // becomes visible.
        resumeSlide();
        checkVersionUpdate();
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        resumeSlide();
        checkVersionUpdate();
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        // Releases the shared video player and stops carousel auto-scroll whenever the tab is
        // hidden.
        IjkVideoPlayerManager.getInstance().release();
        pauseSlide();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Releases the player and stops auto-scroll the same way as onTabPauseFragment when the
        // fragment pauses.
        IjkVideoPlayerManager.getInstance().release();
        pauseSlide();
    }

    private class PullRefreshListener implements
            PullToRefreshBases.OnRefreshListener<ListView> {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBases<ListView> refreshView) {
            // The refresh is skipped while the fragment has no attached activity.
            if (getActivity() != null) {
                refreshNews();
            }
        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBases<ListView> refreshView) {
            // A pageIndex above 1 means a page was loaded and more are available, so the next page
            // is fetched. Otherwise a full refresh runs.
            if (pageIndex > 1) {
                loadMoreNews();
            } else {
                if (getActivity() != null) {
                    refreshNews();
                }
            }
        }
    }

    /**
     * Other view types count as having no slides.
     */
    protected boolean slideHasItems() {
        if (slideView instanceof SlideNewsView) {
            return ((SlideNewsView) slideView).getSlideCount();
        } else if (slideView instanceof CardSlideNewsView) {
            return ((CardSlideNewsView) slideView).getSlideCount();
        }

        return false;
    }

    /**
     * The slide helpers below do nothing, or return null, for view types other than the two
     * carousel classes.
     */
    protected void pauseSlide() {
        if (slideView != null) {
            if (slideView instanceof SlideNewsView) {
                ((SlideNewsView) slideView).stopAutoScroll();
            } else if (slideView instanceof CardSlideNewsView) {
                ((CardSlideNewsView) slideView).stopAutoScroll();
            }
        }
    }

    protected void resumeSlide() {
        if (slideView != null) {
            if (slideView instanceof SlideNewsView) {
                ((SlideNewsView) slideView).startAutoScroll();
            } else if (slideView instanceof CardSlideNewsView) {
                ((CardSlideNewsView) slideView).startAutoScroll();
            }
        }
    }

    protected void setSlideData(SlideNewsEntity entity) {
        if (slideView instanceof SlideNewsView) {
            ((SlideNewsView) slideView).setSlideData(listView, entity);
        } else if (slideView instanceof CardSlideNewsView) {
            ((CardSlideNewsView) slideView).setSlideData(entity);
        }
    }

    protected SlideNewsEntity getSlideEntity2() {
        if (slideView instanceof SlideNewsView) {
            return ((SlideNewsView) slideView).getSlideEntity();
        } else if (slideView instanceof CardSlideNewsView) {
            return ((CardSlideNewsView) slideView).getSlideEntity();
        }

        return null;
    }

    protected void bindSlideListener() {
        if (slideView instanceof SlideNewsView) {
            ((SlideNewsView) slideView).setSingleTouchListener(this);
        } else if (slideView instanceof CardSlideNewsView) {
            ((CardSlideNewsView) slideView)
                    .setOnCardSlideNewsViewItemClickListener(this);
        }
    }

    /**
     * Default carousel, which subclasses may replace with a CardSlideNewsView.
     */
    protected View createSlideView() {
        return new SlideNewsView(context);
    }

    protected NewsListAdapter2 createAdapter() {
        // The adapter starts empty and receives the list id from the menu entity.
        return new NewsListAdapter2(context, new ArrayList<NewItem>(), listId, listView);
    }
}
