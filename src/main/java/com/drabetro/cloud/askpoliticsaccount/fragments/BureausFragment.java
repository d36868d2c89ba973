/*
 * Shows a bureau list, fetched in one request, in a two-column grid with pull-down refresh and a
 * stored "last updated" label, and opens the department question list for a tapped bureau.
 * afterViewInit shows the stored time and starts a pull-down, which resets page and calls
 * loadBureaus. On success, loadBureaus closes the indicators, saves the refresh time, replaces the
 * adapter contents and runs updatePaging. The request carries no page or size. hasNextPage is only
 * read here and starts false, so every success marks the list as having no more data, and a
 * pull-up only closes the indicators.
 */
package com.drabetro.cloud.askpoliticsaccount.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.askpoliticsaccount.adapter.AskBureausAdapter;
import com.drabetro.cloud.askpoliticsaccount.activities.DepAskListActivity;
import com.drabetro.cloud.askpoliticsaccount.entity.BaseBureausEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.BureausEntity;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter.OnLoadMoreListener;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class BureausFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener, OnLoadMoreListener {

    private PullToRefreshRecyclerView pullRefreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private OpenCmsClient cmsClient;
    private int page = 1;
    private int pageSize = 20;
    private boolean hasNextPage;
    private AskBureausAdapter adapter;
    private long lastUpdateTime = 0;
    protected String cacheKey;
    /**
     * Holds the same list the adapter was filled with; onItemClick indexes it by adapter position,
     * so the two must stay in step.
     */
    private List<BureausEntity> bureaus;
    private LoadingView loadingView;
    private String cityId;
    private String cityName;
    /**
     * Bureau id and name from the arguments, forwarded as "deptypeID" and "deptypeNme" when a
     * bureau is tapped.
     */
    private String bureauId;
    private String bureauName;

    @Override
    protected int getLayoutId() {
        return R.layout.ask_bureaus_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Fixed key under which the last refresh time is stored, in seconds.
        cacheKey = "ask_bu_info_list";
        lastUpdateTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(cacheKey, 0);
        if (getArguments() != null) {
            cityId = getArguments().getString("OneCityID", "");
            cityName = getArguments().getString("OneCityName", "");
            bureauId = getArguments().getString("buerid", "");
            bureauName = getArguments().getString("bur_name", "");
        }

    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.platform_type_loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        pullRefreshView = (PullToRefreshRecyclerView) findView(R.id.bur_city_pl);
        pullRefreshView.setFooterBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView = pullRefreshView.getRefreshableView();
        // Drag-to-load at the bottom is off, while scroll loading stays on.
        pullRefreshView.setPullLoadEnabled(false);
        pullRefreshView.setScrollLoadEnabled(true);
        pullRefreshView.setOnRefreshListener(this);
        pullRefreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
        adapter = new AskBureausAdapter(currentActivity);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(currentActivity, 2));
        recyclerView.setAdapter(adapter);
        findView(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        //上拉加载更多
        findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
    }

    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                loadBureaus();
            }
        });
        lastUpdateTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(cacheKey, 0);

        if (pullRefreshView != null) {
            // Stored seconds are scaled to milliseconds before formatting; a key never saved
            // yields 0.
            String currentTime = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            pullRefreshView.setLastUpdatedLabel(currentTime);
        }
        pullRefreshView.doPullRefreshing(true, 50);
    }

    private void loadBureaus() {

        // Each call replaces cmsClient with the newest request, which onDestroy passes to
        // cancelApiRequest.
        cmsClient = CTMediaCloudRequest.getInstance().requestBureausCitylist(BaseBureausEntity.class, new CmsSubscriber<BaseBureausEntity>(currentActivity) {
            @Override
            public void onSuccess(BaseBureausEntity data) {
                showBureaus(data);
            }

            // The order is fixed: the indicators close and the time is saved first, then the list
            // is replaced, then paging is updated.
            public void showBureaus(BaseBureausEntity data) {
                finishRefresh(true);
                // Qualified so the call reaches the fragment's method instead of recursing into
                // this inner one of the same name.
                BureausFragment.this.showBureaus(data);
                updatePaging(data);
            }

            @Override
            public void onFailure(String msg) {
                // A failure keeps the old refresh time and shows a toast; the loading view is not
                // switched to its failed state here.
                finishRefresh(false);
                ToastUtils.show(BureausFragment.this.getContext(), BureausFragment.this.getString(R.string.load_fail));
            }
        });
    }

    /**
     * Replaces rather than appends. A non-null response clears the adapter and loads data.app. A
     * null response leaves both the list and bureaus as they were. A null app list leaves the
     * adapter empty with bureaus null.
     */
    private void showBureaus(BaseBureausEntity data) {
        if (data != null) {
            bureaus = data.app;
            adapter.clear();
            if (bureaus != null) {
                adapter.appendData(bureaus);
            }
        }
    }

    private void updatePaging(BaseBureausEntity data) {
        // page grows on each success but is not sent with the request.
        page++;
        if (!hasNextPage) {
            pullRefreshView.setHasMoreData(false);
        }

    }

    /**
     * 完成刷新
     */
    private void finishRefresh(boolean isUpdataTime) {
        pullRefreshView.onPullDownRefreshComplete();
        pullRefreshView.onPullUpRefreshComplete();
        if (isUpdataTime) {
            saveRefreshTime();
        }
    }

    /**
     * 保存刷新时间到本地
     */
    private void saveRefreshTime() {
        String currentTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Saved in seconds since the epoch, matching the scaling by 1000 when it is read back.
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(cacheKey, lastUpdateTime);

        pullRefreshView.setLastUpdatedLabel(currentTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(cmsClient);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases refreshView) {
        page = 1;
        loadBureaus();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases refreshView) {
        // hasNextPage stays false, so this branch closes the indicators and marks no more data.
        if (hasNextPage) {
            loadBureaus();
        } else {
            pullRefreshView.onPullDownRefreshComplete();
            pullRefreshView.onPullUpRefreshComplete();
            pullRefreshView.setHasMoreData(false);
        }
    }

    @Override
    public void onItemClick(int positionInAdapter, View view) {
        Intent intent = new Intent(currentActivity, DepAskListActivity.class);
        // Reads dept_id, dept_name and area of the tapped bureau; list_type 1 and type
        // "buredeptlist" with empty city and area names differ from the city list, which sends 2
        // and "deptlist".
        intent.putExtra("dept_id", bureaus.get(positionInAdapter).dept_id);
        intent.putExtra("list_type", 1);
        intent.putExtra("dept_name", bureaus.get(positionInAdapter).dept_name);
        intent.putExtra("area", bureaus.get(positionInAdapter).area);
        intent.putExtra("deptypeNme", bureauName);
        intent.putExtra("deptypeID", bureauId);
        intent.putExtra("cityNmae", "");
        intent.putExtra("areaName", "");
        intent.putExtra("type", "buredeptlist");
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {

    }


}
