/*
 * Shows a paged news list for a menu id taken from the launching intent. The list supports
 * pull-down refresh, pull-up and scroll loading, and a stored "last updated" label. initData picks
 * the storage key for that label from the intent title, and afterViewInit shows the stored time
 * and starts a pull-down refresh. Pull-down resets page to 1 and calls loadNewsList; its callback
 * clears the adapter on page 1, appends the items and saves the refresh time, then
 * handleListResult sets hasNextPage and advances page. Pull-up asks for the next page only while
 * hasNextPage is true.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.NewsListAdapter3;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter.OnLoadMoreListener;
import com.zt.player.IjkVideoPlayerManager;
import com.zt.player.RecyclerViewVideoOnScrollListener;

public class ThreeCommonActivity extends BaseFragmentActivity implements
        PullToRefreshBases.OnRefreshListener, OnLoadMoreListener {

    /**
     * Time of the last successful refresh, in seconds since the epoch, stored under listKey and
     * multiplied by 1000 before it is formatted.
     */
    private long lastUpdateTime = 0;
    protected String listKey;
    private TitleView titleView;
    private MenuChildEntity menuEntity;
    private String title;
    private LoadingView loadingView;
    /**
     * Next page to request; pull-down resets it to 1 and every successful response increments it,
     * even an empty one.
     */
    private int page = 1;
    private int pageSize = 20;
    private boolean hasNextPage;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private NewsListAdapter3 adapter;
    private int contentId;
    private OpenCmsClient cmsClient;

    @Override
    protected int getLayoutId() {
        return R.layout.my_ask_question;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing "tittle" extra becomes an empty string, which matches none of the three titles
        // below.
        title = getIntent().getStringExtra("tittle") != null ? getIntent().getStringExtra("tittle") : "";
        contentId = getIntent().getIntExtra("contentid", 0);
        // Only the menu id is set here; site id, slider and content are whatever a new
        // MenuChildEntity holds.
        menuEntity = new MenuChildEntity();
        menuEntity.setMenuid(contentId);
        // The title selects the key under which the refresh time is stored; a title matching none
        // of the three leaves listKey null.
        if ("问政新闻".equals(title)) {
            listKey = "ask_news_list";
        } else if ("问政报告".equals(title)) {
            listKey = "ask_news_reply_list";
        } else if ("每日回复".equals(title)) {
            listKey = "ask_every_reply_list";
        }
        lastUpdateTime = XmlUtils.getInstance(activity).getKeyLongValue(listKey, 0);
    }

    @Override
    protected void initView() {
        TextView textView = (TextView) findViewById(R.id.tittle);
        textView.setVisibility(View.GONE);
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(title);
        loadingView = (LoadingView) findView(R.id.ask_politics_loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        refreshView = (PullToRefreshRecyclerView) findView(R.id.ask_politics);
        refreshView.setFooterBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView = refreshView.getRefreshableView();
        // Both pull-up and scroll loading are enabled here, unlike the bureaus fragment, which
        // turns pull-up loading off.
        refreshView.setPullLoadEnabled(true);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
        adapter = new NewsListAdapter3(activity, recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        findView(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        //上拉加载更多
        findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                loadNewsList(activity, menuEntity);
            }
        });
        // Re-read so the label shows the time stored under listKey; seconds are scaled to
        // milliseconds, e.g. 1,700,000,000 becomes 1,700,000,000,000, and a key never saved gives
        // 0.
        lastUpdateTime = XmlUtils.getInstance(activity).getKeyLongValue(listKey, 0);

        if (refreshView != null) {
            String currentTime = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshView.setLastUpdatedLabel(currentTime);
        }
        // Nothing else here requests data on start, so the first page depends on this programmatic
        // pull-down.
        refreshView.doPullRefreshing(true, 50);

    }

    /**
     * Sends the current page and pageSize with the menu id; the site id becomes a string by
     * concatenation, and slider and content ids are null when those objects are absent.
     */
    private void loadNewsList(Context context, MenuChildEntity menuEntity) {
        final int menuId = menuEntity.getMenuid();
        String appId = "" + menuEntity.getSiteid();
        String sliderID = menuEntity.getSlider() == null ? null : "" + menuEntity.getSlider().getId();
        String contentID = menuEntity.getContent() == null ? null : "" + menuEntity.getContent().getId();

        CTMediaCloudRequest.getInstance().requestNewsListData(String.valueOf(menuId),
                page, pageSize, appId, sliderID, contentID, AccountUtils.getMemberId(context), LocationUtils.getInstance().getAreas(),
                MenuListEntity.class, new CmsSubscriber<MenuListEntity>(context) {
                    @Override
                    public void onSuccess(MenuListEntity data) {
                        handleListResult(data);
                    }

                    // Closes the indicators and saves the refresh time first, even when data is
                    // null.
                    public void handleListResult(MenuListEntity data) {
                        loadingView.loadSuccess();
                        finishRefresh(true);

                        if (data != null) {
                            // Only a first-page response replaces the list; page is still the
                            // requested number here because the increment comes later. Example:
                            // refresh asks for page 1, clears and appends, and page becomes 2; the
                            // next pull-up appends page 2 and leaves page at 3.
                            if (page == 1) {
                                adapter.clearData();
                            }
                            if (data.getList() != null) {
                                adapter.appendData(data.getList().getLists());
                            }
                        }
                        // The qualifier is required, because an unqualified call would resolve to
                        // this inner method of the same name and recurse without end.
                        ThreeCommonActivity.this.handleListResult(data);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Passing false keeps the previous refresh time; the failed view's retry
                        // calls loadNewsList again with the unchanged page.
                        finishRefresh(false);
                        loadingView.loadFailed();
                        ToastUtils.show(activity, ThreeCommonActivity.this.getString(R.string.load_fail));
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases refreshView) {
        page = 1;
        loadNewsList(activity, menuEntity);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases refreshBase) {
        // With no next page, no request is made: the indicators close at once and the list is
        // marked as having no more data.
        if (hasNextPage) {
            loadNewsList(activity, menuEntity);
        } else {
            refreshView.onPullDownRefreshComplete();
            refreshView.onPullUpRefreshComplete();
            refreshView.setHasMoreData(false);
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        ActivityUtils.startNewsDetailActivity(activity, position, adapter.getDataList());
    }

    private void handleListResult(MenuListEntity list) {
        // True only when the response, its inner list and its next-page flag are all present and
        // set, so a null response ends paging.
        hasNextPage = list != null && list.getList() != null && list.getList().isNextpage();
        // Advances regardless of hasNextPage, so a later pull-up asks for the following page.
        page++;
        if (!hasNextPage) {
            refreshView.setHasMoreData(false);
        }
    }

    /**
     * 完成刷新
     */
    private void finishRefresh(boolean isUpdataTime) {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (isUpdataTime) {
            saveRefreshTime();
        }
    }

    /**
     * 保存刷新时间到本地
     */
    private void saveRefreshTime() {
        String currentTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds, e.g. 1,700,000,123,456 ms is saved as 1,700,000,123; the clock is
        // read twice, so the label and the stored value may differ slightly.
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(activity).saveKey(listKey, lastUpdateTime);

        refreshView.setLastUpdatedLabel(currentTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(cmsClient);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the shared player manager when the screen leaves the foreground.
        IjkVideoPlayerManager.getInstance().onPause();
    }
}
