/*
 * Shows a paged, pull-to-refresh list of WeChat items that the server returns for keyword.
 * afterViewInit wires the list and starts the first refresh. A pull-down calls loadPage(true, 1),
 * and a pull-up asks for the next page. handleResult replaces the adapter contents on a refresh
 * and appends them on a page load. finishLoading clears the loading flag, ends both refresh
 * indicators and saves the refresh time. reloadData repeats the refresh only when that time is
 * more than five minutes old.
 */
package com.drabetro.cloud.wechatandweibo.twowei;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.WeChatListAdapter;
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

public class WeChatFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView> {
    private WeChatListAdapter adapter;
    private PullToRefreshListView refreshList;
    private LoadingView loadingView;
    private ListView listView;
    /**
     * Seconds since the epoch; 0 means no refresh has been recorded.
     */
    private long lastRefreshTime = 0;
    /**
     * Preference key under which lastRefreshTime persists.
     */
    private String refreshTimeKey = "WECHAT_REFRESH_TIME";
    private OpenCmsClient request;
    /**
     * Blocks overlapping requests until finishLoading runs.
     */
    private boolean loading = false;
    /**
     * Next page to request. It starts at 1 and becomes pageIndex + 1 after a page with content.
     */
    private int page = 1;
    private int pageSize = 15;
    /**
     * Sent with every request; a change takes effect on the next loadPage.
     */
    private String keyword = "";

    public void loadPage(final boolean isRefresh, final int pageIndex) {
        if (loading) return;
        loading = true;
        request = CTMediaCloudRequest.getInstance().requestWeChatContentList(keyword, pageIndex, pageSize, TwoWeiEntity.class,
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
                        // Drops results that arrive after the fragment has lost its activity.
                        if (WeChatFragment.this.currentActivity == null) return;
                        finishLoading(entity);
                        if (isRefresh) {
                            if (entity.getList() != null) {
                                loadingView.stopLoading();
                                refreshList.setVisibility(View.VISIBLE);
                                // A message on the first item means there is no content
                                if (!TextUtils.isEmpty(entity.getList().get(0).getMsg())) {
                                    adapter.clear();
                                    return;
                                }
                                // Clears any end-of-data state left by an earlier load.
                                refreshList.setHasMoreData(true);
                                // A refresh of page 1 sets page to 2, so the next pull-up requests
                                // page 2.
                                page = pageIndex + 1;
                                adapter.clear();
                                adapter.setList(WeChatFragment.this.currentActivity, entity.getList());
                            } else {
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
     * Runs on both success and failure. A failed load also stamps the refresh time, so reloadData
     * waits another five minutes before retrying.
     */
    private void finishLoading(TwoWeiEntity entity) {
        loading = false;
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
        return R.layout.fragment_wechat;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadPage(true, 1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // page is still 1 until some page has loaded, so pull-up does nothing before the first
        // successful refresh.
        if (page > 1) {
            loadPage(false, page);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View view) {
        // The adapter starts empty and is attached to the list in afterViewInit.
        adapter = new WeChatListAdapter(currentActivity, new ArrayList<>());
        refreshList = (PullToRefreshListView) findView(R.id.lv_wechat);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // Resetting the time to 0 lets the next reloadData refresh regardless of age.
                lastRefreshTime = 0;
                if (!loading) {
                    loadingView.startLoading();
                    loadPage(true, 1);
                }
            }
        });
    }

    @Override
    protected void afterViewInit() {
        listView = refreshList.getRefreshableView();
        // Pull-up gestures are off and scroll loading is on, so further pages are asked for while
        // scrolling.
        refreshList.setPullLoadEnabled(false);
        refreshList.setScrollLoadEnabled(true);
        refreshList.setOnRefreshListener(this);
        listView.setDivider(new ColorDrawable(currentActivity.getResources().getColor(R.color.color_dddddd)));
        listView.setDividerHeight(2);
        listView.setAdapter(adapter);
        loadingView.stopLoading();
        // The saved time is in seconds, so it is multiplied by 1000 before formatting as
        // milliseconds.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(refreshTimeKey, 0);
        if (refreshList != null) {
            String lastTime = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshList.setLastUpdatedLabel(lastTime);
        }
        // Starts the initial load through the refresh view.
        refreshList.doPullRefreshing(true, 50);
    }

    @Override
    public void reloadData() {
        // Refresh only when the last refresh is more than five minutes old
        if (refreshList != null && ((System.currentTimeMillis() / 1000 - lastRefreshTime) > 300 || lastRefreshTime == 0)) {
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

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending list request, if any.
        cancelApiRequest(request);
    }
}
