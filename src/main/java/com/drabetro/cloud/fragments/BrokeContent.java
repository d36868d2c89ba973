/*
 * Shows one column's broke list with pull-to-refresh and page-by-page loading. initView sets up
 * the list, restores the last refresh time and starts a refresh, which loads page 1 through
 * loadPage. Scrolling to the end loads the next page until the page count taken from the first
 * response is reached. Every request goes through BrokeManager and ends in onLoadComplete, which
 * clears the busy flags, ends the refresh animation and saves the refresh time. isRequesting lets
 * only one request run at a time, and the loading panel doubles as the empty, failure and retry
 * view.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.broken.BrokeDetailActivity;
import com.drabetro.cloud.adapters.BrokeItemAdapter;
import com.drabetro.cloud.api.BrokeApi;
import com.drabetro.cloud.api.BrokeManager;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeItemEntity;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.views.BrokeBannerView;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.List;

public class BrokeContent extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshBases.OnRefreshListener<ListView> {

    private PullToRefreshListView refreshList;
    private RelativeLayout loadingLayout;
    private ImageView loadImage;
    private TextView loadText;
    private ProgressBar loadProgress;
    private ListView listView;
    private BrokeItemAdapter adapter;
    /**
     * Set while a list request is in flight; loadPage ignores calls while it is true.
     */
    private boolean isRequesting = false;
    /**
     * Time of the last refresh in seconds since the epoch, kept in preferences. A value of 0 means
     * never refreshed, or a refresh was forced.
     */
    private long lastRefreshTime = 0;
    /**
     * The 1-based page to request next. It stays 1 until a first page with data arrives.
     */
    private int nextPage = 1;
    private int pageSize = 15;
    /**
     * Page count derived from the first page's total, rounded up.
     */
    private int totalPages;
    /**
     * Set by reloadData so it cannot start a second refresh before onLoadComplete clears it.
     */
    private boolean isLoading;
    private final String refreshTimeKey = "broke_refresh_time";
    private boolean isMyBroke = false;
    private BrokeMenuEntity.BrokeMenuItem menuItem;
    private NewsBrokeSettingItem settingsEntity;
    /**
     * Cached by resolveMemberId and sent only for the user's own list; otherwise it stays null.
     */
    private String memberId = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_load_image:
                // Zeroing the time makes the next reloadData refresh regardless of age. The retry
                // load itself starts only when no request is running.
                lastRefreshTime = 0;
                if (!isRequesting) {
                    showLoading(R.drawable.loading, R.string.loading);
                    loadPage(true, 1);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_broke_content;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        Bundle arg = getArguments();
        if (arg != null) {
            // A missing argument leaves the field null or false. A null menuItem later makes
            // loadPage ask for column "-1".
            menuItem = (BrokeMenuEntity.BrokeMenuItem) arg.getSerializable("menuItem");
            settingsEntity = (NewsBrokeSettingItem) arg.getSerializable("settingsEntity");
            isMyBroke = arg.getBoolean("isMyBroke");
        }
    }

    @Override
    protected void initView(View view) {

        loadingLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadText = (TextView) findView(R.id.add_load_text);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
        loadingLayout.setVisibility(View.GONE);
        refreshList = (PullToRefreshListView) findView(R.id.searchnews_listview);
        // Further pages load when scrolling reaches the list end, not on a pull-up gesture;
        // onPullUpToRefresh handles that case.
        refreshList.setPullLoadEnabled(false);
        refreshList.setScrollLoadEnabled(true);
        refreshList.setOnRefreshListener(this);
        listView = refreshList.getRefreshableView();
        adapter = new BrokeItemAdapter(currentActivity, menuItem, settingsEntity, isMyBroke);
        // A BitmapDrawable with no bitmap draws nothing, so rows show no press highlight.
        listView.setSelector(new BitmapDrawable());
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(currentActivity, R.color.color_f4f4f4)));
        listView.setDividerHeight(currentActivity.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        showLoading(R.drawable.loading, R.string.loading);
        // Restores the last refresh time, which defaults to 0 when nothing has been saved.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(refreshTimeKey, 0);
        if (refreshList != null) {
            // The time is stored in seconds, so it is multiplied by 1000 for the label formatter,
            // which takes milliseconds.
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshList.setLastUpdatedLabel(label);
        }
        // Starts a refresh in code. This fragment is the refresh listener, so the first page is
        // loaded through onPullDownToRefresh.
        refreshList.doPullRefreshing(true, 50);


    }

    @Override
    public void reloadData() {
        // Refreshes only when no load is running and the data is more than five minutes old or was
        // never loaded. For example, saved at 1000 s and checked at 1250 s gives 250, so there is
        // no refresh; at 1301 s it gives 301 and refreshes.
        if (refreshList != null && !isLoading && (((System.currentTimeMillis() / 1000) - lastRefreshTime) > 5 * 60l || lastRefreshTime == 0)) {
            isLoading = true;
            refreshList.doPullRefreshing(true, 50);
        }
    }

    @Override
    protected void afterViewInit() {

    }


    private void showLoading(int res, int textRes) {
        loadingLayout.setVisibility(View.VISIBLE);
        loadText.setText(textRes);
        // The loading drawable acts as a marker for showing the spinner. Any other drawable is
        // shown in the image view, which is the tap-to-retry target.
        if (res == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(res);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> pullToRefreshBase) {
        loadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> pullToRefreshBase) {
        // nextPage above 1 means at least one page has loaded, and nextPage - 1 is the number of
        // pages loaded. For example, a total of 31 with a page size of 15 gives 3 pages: after
        // page 3, nextPage is 4, the check 3 < 3 fails, and loading stops with a no-more-data
        // message.
        if (nextPage > 1) {
            if (nextPage - 1 < totalPages) {
                loadPage(false, nextPage);
            } else {
                // No request is made on this path, so the refresh UI is closed here and the busy
                // flag is cleared.
                isRequesting = false;
                refreshList.onPullDownRefreshComplete();
                refreshList.onPullUpRefreshComplete();
                refreshList.setHasMoreData(false);
                ToastUtils.show(currentActivity, currentActivity.getString(R.string.dataisover));
            }
        } else {
            // Nothing has loaded yet, so a pull-up falls back to loading page 1.
            loadFirstPage();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        final BrokeItem entity;
        // 在listview上添加了一个头部控件所以总数+1
        if (listView.getHeaderViewsCount() == 1) {
            entity = adapter.getItem(position - 1);
        } else {
            entity = adapter.getItem(position);
        }
        // Opening the detail screen requires a network connection; when offline, a tap only shows
        // a toast.
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            TextView titleView = (TextView) view.findViewById(R.id.broke_title);
            // Greys the tapped title to mark the item as opened.
            if (titleView != null) {
                titleView.setTextColor(getResources().getColorStateList(R.color.color_8c8c8c));
            }
            Intent intent = new Intent(currentActivity, BrokeDetailActivity.class);
            // Passes the item, the settings and the list mode so the detail screen matches this
            // list.
            intent.putExtra("entity", entity);
            intent.putExtra("settingsEntity", settingsEntity);
            intent.putExtra("isMyBroke", isMyBroke);
            currentActivity.startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        } else {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
        }
    }

    private void loadFirstPage() {
        loadPage(true, 1);
    }

    /**
     * When isFirst is true the list is replaced and totalPages is set; otherwise items are
     * appended. Calls made while another request is running are dropped without any callback.
     */
    private void loadPage(final boolean isFirst, final int page) {
        if (!isRequesting) {
            isRequesting = true;
            if (isMyBroke) {
                // For the user's own list the member id is resolved before each request. It can
                // still be null if no account is found.
                memberId = resolveMemberId();
            }
            String columnid = "-1";
            if (menuItem != null) {
                columnid = menuItem.getId();
            }
            BrokeManager.getInstance().requestBrokeList(currentActivity, page, pageSize, columnid, memberId, isMyBroke, new BrokeApi.BrokeCallback() {
                @Override
                public void onFailure(String errorSr) {
                    // A failure still runs onLoadComplete, so the flags reset and the refresh UI
                    // closes. The failure panel appears only when the list is empty, so items
                    // already shown stay visible.
                    onLoadComplete(null);
                    ToastUtils.show(currentActivity, errorSr);
                    if (adapter.getCount() == 0) {
                        showLoading(R.drawable.loading_cup, R.string.load_fail);
                    }
                }

                @Override
                public void onSuccess(BrokeItemEntity entity) {
                    onLoadComplete(entity);
                    // Except in the user's own list, a banner is added to the list view on each
                    // successful response, including later pages.
                    if (!isMyBroke) {
                        BrokeBannerView banner = new BrokeBannerView(currentActivity);
                        banner.addBanner(listView, menuItem);
                    }
                    if (isFirst) {
                        // This is ceiling division. A total of 31 with size 15 gives 31 % 15 = 1,
                        // so 2 + 1 = 3 pages; a total of 30 gives exactly 2.
                        totalPages = entity.getTotal() % pageSize == 0 ? entity.getTotal() / pageSize : entity.getTotal() / pageSize + 1;
                        // A first page with data replaces the old items and hides the panel. A
                        // null list shows the empty state and leaves nextPage unchanged.
                        if (entity.getList() != null) {//有数据
                            nextPage = page + 1;
                            adapter.clearItems();
                            List<BrokeItem> entityMenuItems = entity.getList();
                            adapter.appendItems(entityMenuItems);
                            loadingLayout.setVisibility(View.GONE);
                        } else {
                            showLoading(R.drawable.comment_nodata, R.string.load_fail_null);
                        }
                    } else {//加载下一页
                        // A null later page changes nothing, so the same page is requested again
                        // on the next scroll.
                        if (entity.getList() != null) {//有数据
                            nextPage = page + 1;
                            List<BrokeItem> entityMenuItems = entity.getList();
                            adapter.appendItems(entityMenuItems);
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs for both outcomes. On failure the entity is null, which leaves the has-more flag as it
     * was.
     */
    private void onLoadComplete(BrokeItemEntity entity) {
        isRequesting = false;
        isLoading = false;
        refreshList.onPullDownRefreshComplete();
        refreshList.onPullUpRefreshComplete();

        if (entity != null) {
            // The server's next-page flag decides whether the list offers more loading.
            if (!entity.isNextpage()) {
                refreshList.setHasMoreData(false);
            } else {
                refreshList.setHasMoreData(true);
            }
        }
        // The time is saved even after a failure, so reloadData also waits five minutes after a
        // failed load.
        saveRefreshTime();
    }

    private void saveRefreshTime() {
        final String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Seconds are stored so that reloadData can compare against currentTimeMillis / 1000.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(refreshTimeKey, lastRefreshTime);
        refreshList.setLastUpdatedLabel(label);
    }

    private String resolveMemberId() {
        // Returns the cached id. A null result is looked up again on the next call.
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
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        final BrokeItem entity;
        // 在listview上添加了一个头部控件所以总数+1
        if (listView.getHeaderViewsCount() == 1) {
            entity = adapter.getItem(position - 1);
        } else {
            entity = adapter.getItem(position);
        }

        // Items with status "2" show a toast when offline; a long press does nothing else.
        if ("2".equals(entity.getStatus()) && !AppUtil.isNetworkAvailable(currentActivity)) {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    public void refreshAdapter() {
        if (adapter != null) {
        }
    }

}
