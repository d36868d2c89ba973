/*
 * Shows a paged, pull-to-refresh list of Weibo items that the server returns for a keyword.
 * afterViewInit shows the spinner, wires the list and starts the first refresh. loadPage(true, 1)
 * replaces the list, and loadPage(false, page) appends the next page. finishLoading resets the
 * loading and refreshing flags and stores the refresh time under refreshTimeKey. reloadData starts
 * another refresh only when the stored time is more than five minutes old or zero.
 */
package com.drabetro.cloud.wechatandweibo.twowei;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.WeiboListAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;

public class WeiboFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView> {
    private WeiboListAdapter adapter;
    private PullToRefreshListView refreshList;
    private LoadingView loadingView;
    private ListView listView;
    /**
     * Set by reloadData just before it starts a refresh, and cleared in finishLoading.
     */
    private boolean refreshing;
    /**
     * Seconds since the epoch; 0 means no refresh has been recorded.
     */
    private long lastRefreshTime = 0;
    private String refreshTimeKey = "weibo_refresh_time";
    private OpenCmsClient request;
    /**
     * Keeps the last non-null keyword, so setKeyword(null) leaves the previous search in effect.
     */
    private String requestKeyword = "";
    /**
     * Blocks overlapping requests until finishLoading runs.
     */
    private boolean loading = false;
    /**
     * Next page to request. It becomes pageIndex + 1 after each page with content.
     */
    private int page = 1;
    private int pageSize = 15;
    private String keyword;

    public void loadPage(final boolean isRefresh, final int pageIndex) {
        if (loading) return;
        // A null keyword does not overwrite requestKeyword, which defaults to an empty string.
        if (getKeyword() != null) {
            requestKeyword = getKeyword();
        }
        loading = true;
        request = CTMediaCloudRequest.getInstance().requestWeiBoContentList(requestKeyword, pageIndex, pageSize, TwoWeiEntity.class,
                new CmsSubscriber<TwoWeiEntity>(currentActivity) {
                    @Override
                    public void onSuccess(TwoWeiEntity entity) {
                        handleResult(entity);
                    }

                    @Override
                    public void onFailure(String error) {
                        finishLoading(null);
                        if (adapter != null && adapter.getCount() == 0) {
                            loadingView.showFailed();
                        }
                    }

                    public void handleResult(TwoWeiEntity entity) {
                        finishLoading(entity);
                        if (isRefresh) {
                            if (entity.getList() != null) {
                                loadingView.stopLoading();
                                refreshList.setVisibility(View.VISIBLE);
                                // A message on the first item means there is no content
                                if (!TextUtils.isEmpty(entity.getList().get(0).getMsg())) {
                                    // The old items are cleared so the empty view is not shown
                                    // over stale rows.
                                    adapter.clear();
                                    loadingView.showEmpty();
                                    return;
                                }
                                // Clears any end-of-data state from an earlier load.
                                refreshList.setHasMoreData(true);
                                // After a refresh of page 1, page becomes 2 for the next load.
                                page = pageIndex + 1;
                                adapter.clear();
                                adapter.setList(WeiboFragment.this.currentActivity, entity.getList());
                            } else if (adapter != null && adapter.getCount() == 0) {
                                loadingView.showEmpty();
                            }
                        } else {
                            if (entity.getList() != null) {
                                // A message on a later page ends paging. finishLoading has already
                                // switched off hasMoreData.
                                if (!TextUtils.isEmpty(entity.getList().get(0).getMsg())) return;
                                loadingView.stopLoading();
                                refreshList.setVisibility(View.VISIBLE);
                                page = pageIndex + 1;
                                adapter.addList(entity.getList());
                            }
                        }
                    }
                });
    }

    /**
     * Runs on both success and failure. A failed load also stamps the refresh time, which
     * postpones reloadData's next refresh by five minutes.
     */
    private void finishLoading(TwoWeiEntity entity) {
        loading = false;
        refreshing = false;
        refreshList.onPullDownRefreshComplete();
        refreshList.onPullUpRefreshComplete();
        // A message on the first item marks the end of the data.
        if (entity != null && entity.getList() != null && !TextUtils.isEmpty(entity.getList().get(0).getMsg())) {
            refreshList.setHasMoreData(false);
        }
        saveRefreshTime();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weibo;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadPage(true, 1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Pull-up does nothing until some page has loaded and moved page past 1.
        if (page > 1) {
            loadPage(false, page);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        // Retrying after a failure resets the time to 0, so reloadData will refresh regardless of
        // age.
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                lastRefreshTime = 0;
                if (!loading) {
                    loadingView.startLoading();
                    loadPage(true, 1);
                }
            }
        });
        // The adapter must exist before afterViewInit attaches it to the list.
        adapter = new WeiboListAdapter(currentActivity, new ArrayList<>());
        refreshList = (PullToRefreshListView) findView(R.id.lv_weibo);
    }

    @Override
    protected void afterViewInit() {
        // Pull-up gestures are off and scroll loading is on, so further pages are asked for while
        // scrolling.
        refreshList.setPullLoadEnabled(false);
        refreshList.setScrollLoadEnabled(true);
        refreshList.setOnRefreshListener(this);
        listView = refreshList.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.color_dddddd)));
        listView.setDividerHeight(2);
        listView.setAdapter(adapter);
        // The spinner stays until the first result stops it or shows the empty or failed view.
        loadingView.startLoading();
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(refreshTimeKey, 0);
        if (refreshList != null) {
            // The saved time is in seconds, while formatFreshDateTime takes milliseconds.
            String lastTime = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            if (lastTime != null) {
                refreshList.setLastUpdatedLabel(lastTime);
            } else {
                // "0" is used when the saved time cannot be formatted.
                refreshList.setLastUpdatedLabel("0");
            }
        }
        refreshList.doPullRefreshing(true, 50);
    }

    @Override
    public void reloadData() {
        // Refresh only when the last refresh is more than five minutes old
        if (refreshList != null && ((System.currentTimeMillis() / 1000 - lastRefreshTime) > 300 || lastRefreshTime == 0)) {
            refreshing = true;
            refreshList.doPullRefreshing(true, 50);
        }
    }

    private void saveRefreshTime() {
        // The label is formatted from milliseconds, while the stored value is in seconds.
        String time = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(refreshTimeKey, lastRefreshTime);
        refreshList.setLastUpdatedLabel(time);
    }

    @Override
    public void onClick(View v) {

    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending list request, if any.
        cancelApiRequest(request);
    }
}
