/*
 * Shows the signed-in member's followed consultation items in a pull-to-refresh list, fetched in a
 * single request with no paging. The automatic first refresh, pull-down and the retry on the
 * failed view all lead to requestAttentionList, which ignores calls while a load is running and
 * replaces the adapter contents on a non-empty result. The last refresh time is kept in seconds,
 * both in a field and in preferences under MY_ATTENTION_LIST. reloadData refreshes only when that
 * time is more than five minutes old. A load cancelled on pause resets the time to 0 so the next
 * reloadData refreshes.
 */
package com.drabetro.cloud.consult.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.entities.NewBrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.consult.adapter.NewBrokeAdapter;
import com.drabetro.cloud.consult.holder.ConsultNewsLauncher;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ConsultMyAttentionFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBases.OnRefreshListener<ListView> {
    private PullToRefreshListView refreshListView;
    private LoadingView loadingView;
    private ListView listView;
    private NewBrokeAdapter adapter;
    /**
     * Seconds since the epoch of the last completed response; 0 when never saved or after a
     * cancelled load.
     */
    private long lastRefreshTime = 0;
    private List<NewBrokeItem> items = new ArrayList<>();
    private String attentionListKey = "MY_ATTENTION_LIST";
    private AccountEntity account = null;
    private String pageSource;
    private OpenCmsClient cmsClient;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Returns before reading the arguments when no member is signed in.
        account = AccountUtils.getAccountEntity(currentActivity);
        if (account == null || StringUtils.isEmpty(account.getMemberid())) {
            return;
        }

        if (getArguments() != null) {
            ConsultStartDataEntity startData = (ConsultStartDataEntity) getArguments().getSerializable("startData");
            if (startData != null) {
                pageSource = startData.getPageSource();
            }
        }

    }

    @Override
    protected void initView(View view) {
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                requestAttentionList();
            }
        });
        refreshListView = findView(R.id.my_question_ptrlv);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_question_consult_two_fragment;
    }


    @Override
    protected void afterViewInit() {
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(this);
        adapter = new NewBrokeAdapter(currentActivity, items);
        listView = refreshListView.getRefreshableView();
        // An empty BitmapDrawable replaces the default list selector, so pressed rows draw no
        // highlight.
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The stored value is in seconds and is multiplied by 1000 for the label; a key that was
        // never saved gives 0.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(attentionListKey, 0);
        if (refreshListView != null) {
            String lastRefreshDate = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000L);
            refreshListView.setLastUpdatedLabel(lastRefreshDate);
        }
        // Starts the first load as a pull-down refresh through the listener set above.
        refreshListView.doPullRefreshing(true, 50);
    }

    @Override
    public void reloadData() {
        if (refreshListView != null) {
            long now = System.currentTimeMillis() / 1000;
            // Refreshes only after more than 300 seconds: with a saved time of 1000, a call at
            // 1250 does nothing while a call at 1301 refreshes. A time of 0 always refreshes.
            if (now - lastRefreshTime > 300 || lastRefreshTime == 0) {
                refreshListView.doPullRefreshing(true, 50);
            }
        }
    }

    private void refresh() {
        requestAttentionList();
    }

    private void requestAttentionList() {
        // The loading view's state serves as the in-flight flag, so overlapping requests are
        // dropped.
        if (loadingView.isLoading()) {
            return;
        }

        loadingView.startLoading();
        // The client handle is kept so both pause callbacks can cancel this request.
        cmsClient = CTMediaCloudRequest.getInstance().requestConsultMyAttentionList(account.getMemberid(), NewsBrokeItemEntity.class, new CmsSubscriber<NewsBrokeItemEntity>(currentActivity) {
            @Override
            public void onSuccess(NewsBrokeItemEntity result) {
                handleResult(result);
            }

            public void handleResult(NewsBrokeItemEntity result) {
                // Closes the pull indicators and records the refresh time before the list changes,
                // for empty results as well.
                showResult(result);
                if (result.getItems() != null && result.getItems().size() > 0) {
                    loadingView.stopLoading();
                    adapter.clear();
                    List<NewBrokeItem> list = result.getItems();
                    adapter.addAll(list);
                } else {
                    // A null or empty item list shows the empty view.
                    loadingView.showEmptyView();
                }
            }

            @Override
            public void onFailure(String error) {
                // Passing null still closes the indicators and updates the refresh time, but
                // leaves the has-more state unchanged.
                showResult(null);
                loadingView.showFailedView();
            }
        });

    }


    private void showResult(NewsBrokeItemEntity result) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        // Only a result whose next-page flag is false changes the has-more state.
        if (result != null && !result.isNextpage()) {
            refreshListView.setHasMoreData(false);
        }
        updateLastRefreshTime();
    }

    private void updateLastRefreshTime() {
        String lastRefreshDate = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // The label is formatted from milliseconds, while the field and the preference hold
        // seconds, matching the division in reloadData.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(attentionListKey, lastRefreshTime);
        refreshListView.setLastUpdatedLabel(lastRefreshDate);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        refresh();
    }

    /**
     * The attention list has no further pages, so a pull-up only closes the indicators, marks the
     * end of data and shows a toast.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        refreshListView.setHasMoreData(false);
        ToastUtils.show(currentActivity, getString(R.string.dataisover));

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        NewBrokeItem item = adapter.getItem(i);
        // Sets politics type 1 on the adapter's own item before handing it to the detail launcher.
        item.setPolitics_type(1);
        ConsultNewsLauncher.openDetail(currentActivity, item, view);
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        cancelApiRequest(cmsClient);
        resetCancelledLoad();
    }

    private void resetCancelledLoad() {
        // Acts only when a load was still running at cancel time. Zeroing lastRefreshTime makes
        // the next reloadData load again instead of waiting five minutes. The saved preference
        // value is left unchanged.
        if (loadingView != null && loadingView.isLoading()) {
            loadingView.stopLoading();
            refreshListView.onPullDownRefreshComplete();
            lastRefreshTime = 0;
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        cancelApiRequest(cmsClient);
        resetCancelledLoad();
    }
}
