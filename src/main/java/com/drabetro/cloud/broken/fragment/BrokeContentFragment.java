/*
 * Shows one channel's report list with pull-to-refresh and load-on-scroll paging. initData reads
 * the channel, settings and isMyBroke flag from the arguments. initView builds the list with a
 * BrokeHeaderView header and starts the first refresh. Every request goes through requestData,
 * which the loading flag guards. Success and failure both pass through handleResult, which clears
 * the flags, ends the refresh UI and saves the refresh time. page holds the next page to request,
 * and totalPages is recalculated on each refresh.
 */
package com.drabetro.cloud.broken.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.activities.BrokeDetailActivity;
import com.drabetro.cloud.broken.adapter.BrokeListAdapter;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeItemEntity;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.broken.views.BrokeHeaderView;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.helper.ReadStatusHelper;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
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

import java.util.List;

public class BrokeContentFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, BaseRecyclerViewAdapter.OnItemClickListener {
    private final String refreshKey = "broke_refresh_time";
    private BrokeListAdapter adapter;
    private boolean refreshing;
    private PullToRefreshRecyclerView pullToRefresh;
    private RecyclerViewWithHeaderFooter recyclerView;
    private BrokeMenuEntity.BrokeMenuItem menuItem;
    private NewsBrokeSettingItem settingItem;
    private LoadingView loadingView;
    private BrokeHeaderView menuHeaderView;
    private boolean isMyBroke = false;
    private boolean loading = false;
    /**
     * Seconds since the epoch of the last finished request; 0 means none, which lets reloadData
     * refresh at once.
     */
    private long lastRefreshTime = 0;

    /**
     * Next page number to request; it moves past 1 only after a page comes back with items.
     */
    private int page = 1;
    private int totalPages;
    private int pageSize = 15;

    /**
     * Cached by getMemberId and only looked up in my-reports mode.
     */
    private String memberId = null;

    @Override
    protected void initData(Bundle bundle) {
        Bundle args = getArguments();

        if (args != null) {
            menuItem = (BrokeMenuEntity.BrokeMenuItem) args.getSerializable("menuItem");
            settingItem = (NewsBrokeSettingItem) args.getSerializable("settingsEntity");
            isMyBroke = args.getBoolean("isMyBroke");
        }
    }
    @Override
    public void onClick(View view) {

    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_broke_content;
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // Setting this to 0 also lets a later reloadData refresh without waiting out the
                // five-minute window.
                lastRefreshTime = 0;
                // Ignores the retry while a request is in flight, so the loading view is not
                // restarted for nothing.
                if (!loading) {
                    loadingView.startLoading();
                    requestData(true, 1);
                }
            }
        });
        pullToRefresh = (PullToRefreshRecyclerView) findView(R.id.pull_to_recyclerview);
        // Pull-up is off and scroll loading is on, so reaching the end of the list triggers
        // onPullUpToRefresh.
        pullToRefresh.setPullLoadEnabled(false);
        pullToRefresh.setScrollLoadEnabled(true);
        pullToRefresh.setOnRefreshListener(this);
        recyclerView = pullToRefresh.getRefreshableView();
        LinearLayout headerLayout = new LinearLayout(currentActivity);
        menuHeaderView = new BrokeHeaderView(currentActivity);
        headerLayout.addView(menuHeaderView);
        recyclerView.addHeaderView(headerLayout);
        adapter = new BrokeListAdapter(currentActivity, settingItem, isMyBroke);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // The stored value is in seconds, while the label formatter takes milliseconds, hence the
        // multiplication by 1000.
        this.lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("broke_refresh_time", 0);
        if (this.pullToRefresh != null) {
            String label = TimerUtils.formatFreshDateTime(this.lastRefreshTime * 1000L);
            this.pullToRefresh.setLastUpdatedLabel(label);
        }
        loadingView.startLoading();
        // Starts a pull-down refresh after 50 ms, which comes back through onPullDownToRefresh to
        // load page 1.
        this.pullToRefresh.doPullRefreshing(true, 50L);
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void reloadData() {
        if (pullToRefresh != null && !refreshing) {
            long now = System.currentTimeMillis() / 1000;
            // Example: with a last refresh at 1000 s, a call at 1400 s (400 > 300) refreshes,
            // while one at 1200 s does nothing.
            if (((now - lastRefreshTime) > 5 * 60) || lastRefreshTime == 0) {
                // Cleared in handleResult, so reloadData calls made during a refresh are ignored.
                refreshing = true;
                pullToRefresh.doPullRefreshing(true, 50L);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        loadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // Example: with 40 items and a page size of 15, totalPages is 3. Page 2 is requested while
        // page is 2 or 3, and at page 4 the check 3 < 3 fails, so the end-of-data toast is shown.
        if (page > 1) {
            if (page - 1 < totalPages) {
                requestData(false, page);
            } else {
                // No request is sent here, so the refresh UI is finished directly and further
                // loading is switched off.
                loading = false;
                pullToRefresh.onPullDownRefreshComplete();
                pullToRefresh.onPullUpRefreshComplete();
                pullToRefresh.setHasMoreData(false);
                ToastUtils.show(currentActivity, currentActivity.getString(R.string.dataisover));
            }
        } else {
            loadFirstPage();
        }

    }

    private void loadFirstPage() {
        requestData(true, 1);
    }

    private void requestData(final boolean refresh, final int pageNO) {
        // Extra calls are dropped, not queued, until handleResult clears the flag.
        if (loading) {
            return;
        }
        loading = true;
        if (isMyBroke)
            memberId = getMemberId();
        // "-1" is sent as the channel id when no menu item was passed in.
        String scid = "-1";
        if (menuItem != null) {
            scid = menuItem.getId();
        }
        CTMediaCloudRequest.getInstance().requestBrokeData(pageNO, pageSize, scid, memberId, isMyBroke, BrokeItemEntity.class,
                new CmsSubscriber(currentActivity) {
                    @Override
                    public void onSuccess(Object data) {
                        BrokeItemEntity brokeItemEntity = (BrokeItemEntity) data;
                        // Runs first so the flags and refresh UI are reset before the list is
                        // updated.
                        handleResult(brokeItemEntity);
                        if (!isMyBroke) {
                            menuHeaderView.bindData(menuItem);
                        } else {
                            menuHeaderView.setVisibility(View.GONE);
                        }
                        if (refresh) {
                            // Ceiling division: a total of 30 gives 2 pages, 31 gives 3, and 0
                            // gives 0.
                            totalPages = brokeItemEntity.getTotal() % pageSize == 0 ? (brokeItemEntity.getTotal() / pageSize) : (brokeItemEntity.getTotal() / pageSize) + 1;
                            // An empty refresh leaves page and the existing rows as they were.
                            if (brokeItemEntity.getList() != null && brokeItemEntity.getList().size() > 0) {
                                page = pageNO + 1;
                                adapter.clear();
                                List<BrokeItem> lists = brokeItemEntity.getList();
                                adapter.appendData(lists);
                                loadingView.stopLoading();
                            } else {
                                // When the header is visible the screen is not blank, so loading
                                // just stops instead of showing the empty view.
                                if (menuHeaderView.getVisibility() == View.VISIBLE) {
                                    loadingView.stopLoading();
                                } else {
                                    loadingView.showEmpty();
                                }
                            }
                        } else {
                            // An empty next page leaves page unchanged.
                            if (brokeItemEntity.getList() != null && brokeItemEntity.getList().size() > 0) {
                                page = pageNO + 1;
                                List<BrokeItem> lists = brokeItemEntity.getList();
                                adapter.appendData(lists);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Passing null leaves setHasMoreData as it was, but the flags are still
                        // cleared and the refresh time is still saved.
                        handleResult((BrokeItemEntity) null);
                        ToastUtils.show(BrokeContentFragment.this.currentActivity, msg);
                        // The failure view is used only when nothing is listed; otherwise the
                        // toast alone reports the error.
                        if (adapter.getItemCount() == 0) {
                            loadingView.loadFailed();
                        }
                    }
                });
    }

    private void handleResult(BrokeItemEntity entity) {
        loading = false;
        refreshing = false;
        pullToRefresh.onPullDownRefreshComplete();
        pullToRefresh.onPullUpRefreshComplete();
        if (entity != null) {
            // Whether more pages can load follows the server's nextpage flag, not the totalPages
            // count.
            if (!entity.isNextpage()) {
                pullToRefresh.setHasMoreData(false);
            } else {
                pullToRefresh.setHasMoreData(true);
            }
        }
        // Runs on failure too, so a failed request also restarts the five-minute window that
        // reloadData checks.
        saveRefreshTime();
    }

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds to match the check in reloadData.
        this.lastRefreshTime = (System.currentTimeMillis() / 1000L);
        XmlUtils.getInstance(currentActivity).saveKey("broke_refresh_time", this.lastRefreshTime);
        this.pullToRefresh.setLastUpdatedLabel(label);
    }

    private String getMemberId() {
        // Once found, the member id is reused; a null lookup is tried again on the next call.
        if (memberId != null) {
            return memberId;
        }
        AccountEntity accountEntity = AccountUtils.getAccountEntity(currentActivity);
        if (accountEntity != null) {
            memberId = accountEntity.getMemberid();
        }
        return memberId;
    }

    @Override
    public void onItemClick(int position, View view) {
        BrokeItem item = adapter.getItem(position);
        // Without a network connection only a toast is shown, and the item is not marked as read.
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            ReadStatusHelper.markRead(currentActivity, view, item.getReportid());
            Intent intent = new Intent(currentActivity, BrokeDetailActivity.class);
            // Requires menuItem to be set, and writes the channel id into the item before it is
            // sent to the detail screen.
            item.setBrand_id(menuItem.getId());
            intent.putExtra("entity", item);
            intent.putExtra("settingsEntity", settingItem);
            intent.putExtra("isMyBroke", isMyBroke);
            // The page source is extended with the item title so the detail screen gets the full
            // path.
            intent.putExtra("pageSource", menuItem.getPageSource() + "/" + item.getTitle());
            currentActivity.startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        } else {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
        }
    }
}
