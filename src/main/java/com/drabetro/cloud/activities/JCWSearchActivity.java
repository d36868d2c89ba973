/*
 * Shows a paged, pull-to-refresh list of subscribable platform accounts that can be searched by
 * keyword, subscribed to and opened, plus a login-gated button that opens a web media page.
 * Refresh, load-more, search and the failed-view retry all go through requestPlatforms, and its
 * result is merged by appendPlatforms into the shared platforms list that platformAdapter
 * displays. The page counter is shared state: refresh and search reset it to 1, each non-empty
 * result advances it, and cancelling a search restores it from cachedPage. EventBus registration
 * in initData and unregistration in onDestroy let a login event reach afterLogin, which opens the
 * media page after a login started from checkLogin's dialog.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.adapter.PlatformMoreAdapter;
import com.drabetro.cloud.officialaccount.adapter.PlatformTypeAdapter;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformListEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformTypeListEntity;
import com.drabetro.cloud.officialaccount.views.IOSSearchView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JCWSearchActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, PlatformMoreAdapter.OnSubscribeClickListener, IOSSearchView.SearchViewListener, PullToRefreshBases.OnRefreshListener<ListView> {

    /**
     * Gates requestPlatforms through its isLoading flag so overlapping list requests are dropped;
     * it also shows the list's empty and failed states.
     */
    private LoadingView typeLoadingView;
    private LoadingView loadingView;
    private ListView listView;
    private PlatformTypeAdapter typeAdapter;
    private List<PlatformTypeListEntity.PlatformTypeEntity> typeList;
    private OpenCmsClient pendingRequest;
    /**
     * Handle of the latest list request, kept so onSearch can cancel it before a new search and
     * onDestroy can cancel it on exit.
     */
    private OpenCmsClient platformListRequest;
    private PullToRefreshListView refreshList;
    private PlatformMoreAdapter platformAdapter;
    private List<PlatformDetailEntity> platforms;
    private String memberId;
    private String defaultKeyword;
    private String keyword;
    /**
     * Set when the server reports no next page or returns an empty page; onLoadMore then only
     * closes the pull indicators instead of requesting.
     */
    private boolean noMoreData;
    /**
     * Seconds since the epoch of the last successful load, persisted under the key
     * "PLATFORM_SUBSCRIPT_MORE".
     */
    private long lastUpdateTime;
    private IOSSearchView searchView;
    /**
     * Next page to request; appendPlatforms increments it after each non-empty page, so after
     * loading page 1 it holds 2.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Page reached while browsing rather than searching; onSearchCancel copies it back into page
     * so load-more continues the browse list.
     */
    private int cachedPage = 1;
    private String subscribeType = "1";

    @Override
    protected int getLayoutId() {
        return R.layout.jcw_search_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        typeList = new ArrayList<>();
        memberId = AccountUtils.getMemberId(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        platforms = new ArrayList<>();
    }

    /**
     * Returns at once while a request is marked loading, so a second pull during a load sends
     * nothing.
     */
    private void requestPlatforms() {
        if (typeLoadingView.isLoading()) {
            return;
        }
        typeLoadingView.startLoading();
        // While searching, an empty value goes in this argument position, otherwise
        // defaultKeyword; the typed search term is passed separately through the keyword field.
        String keyword = searchView.isSearching() ? "" : defaultKeyword;
        platformListRequest = CTMediaCloudRequest.getInstance().requestOASubscribeList(memberId, page, pageSize, keyword, subscribeType, this.keyword, "", PlatformListEntity.class, new CmsSubscriber<PlatformListEntity>(this) {
            @Override
            public void onSuccess(PlatformListEntity platformListEntity) {
                // Both pull indicators are closed before the content check, so they stop whether
                // or not the page has items.
                JCWSearchActivity.this.finishRefresh(true);
                if (platformListEntity != null && platformListEntity.getData() != null && platformListEntity.getData().size() > 0) {
                    typeLoadingView.stopLoading();
                    appendPlatforms(platformListEntity);
                } else {
                    // An empty first page clears the old rows so a search with no hits shows the
                    // empty view, not stale results; for a later page, e.g. page 3 after 40 rows,
                    // the rows stay and only load-more is switched off.
                    if (page == 1) {
                        platforms.clear();
                        platformAdapter.notifyDataSetChanged();
                    }
                    noMoreData = true;
                    refreshList.setHasMoreData(false);
                    if (platforms.isEmpty()) {
                        typeLoadingView.showEmptyView();
                    } else {
                        typeLoadingView.stopLoading();
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // The failed view's retry listener set in afterViewInit calls requestPlatforms
                // again with page unchanged, so the same page is retried.
                JCWSearchActivity.this.finishRefresh(false);
                typeLoadingView.showFailedView();
            }
        });
    }

    private void finishRefresh(boolean success) {
        refreshList.onPullDownRefreshComplete();
        refreshList.onPullUpRefreshComplete();
        if (success) {
            saveRefreshTime();
        }
    }

    /**
     * Save refresh time.
     */
    private void saveRefreshTime() {
        // The label is formatted from milliseconds while the stored value is in seconds;
        // afterViewInit multiplies by 1000 when it reads the value back.
        String updateTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("PLATFORM_SUBSCRIPT_MORE", lastUpdateTime);
        refreshList.setLastUpdatedLabel(updateTime);
    }

    /**
     * Append platforms.
     *
     * @param entity the entity
     */
    private void appendPlatforms(PlatformListEntity entity) {
        if (entity != null) {
            ArrayList<PlatformDetailEntity> posts = entity.getData();
            if (posts != null) {
                // Checked before page is incremented: a refresh sets page to 1, so a 20-item
                // result replaces the list and page becomes 2.
                if (page == 1)
                    platforms.clear();
                page++;
                platforms.addAll(posts);
                platformAdapter.notifyDataSetChanged();
                noMoreData = false;
                refreshList.setHasMoreData(true);

                // Only browse results update cachedPage, so paging through search hits does not
                // move the browse position.
                if (!searchView.isSearching()) {
                    cachedPage = page;
                }
            }
            // A missing next page overrides the setHasMoreData(true) above, even when this page
            // had items.
            if (!entity.isNextpage()) {
                refreshList.setHasMoreData(false);
                noMoreData = true;
            }
        }
    }

    @Override
    protected void initView() {
        typeLoadingView = (LoadingView) findView(R.id.platform_type_loading_view);
        loadingView = (LoadingView) findView(R.id.loading_view);
        typeLoadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        typeAdapter = new PlatformTypeAdapter(this, typeList);
        refreshList = (PullToRefreshListView) findView(R.id.lv_platform_content);
        refreshList.setPullRefreshEnabled(true);
        refreshList.setPullLoadEnabled(true);
        // Load-more only happens on an explicit pull-up, not by scrolling to the end.
        refreshList.setScrollLoadEnabled(false);
        refreshList.setOnRefreshListener(this);
        listView = refreshList.getRefreshableView();
        listView.setOnItemClickListener(this);
        platformAdapter = new PlatformMoreAdapter(this, platforms);
        platformAdapter.setOnSubscribeClickListener(this);
        listView.setAdapter(platformAdapter);
        searchView = (IOSSearchView) findView(R.id.search_view);
        searchView.setSearchViewListener(this);
        searchView.bindListView(listView, platformAdapter);
        // The button's clicks go to onClick, which opens the media page only after checkLogin
        // passes.
        findView(R.id.tv_right).setOnClickListener(this);
        findViewById(R.id.pull_to_refresh_header_content)
                .setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        findViewById(R.id.pull_to_load_footer_content)
                .setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // The soft keyboard is closed as soon as the user starts dragging the list.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    closeKeyboard();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    @Override
    protected void afterViewInit() {
        typeLoadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                requestPlatforms();
            }
        });
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
            }
        });
        // Restores the last refresh time, defaulting to 0 when nothing is stored, and converts
        // seconds to milliseconds for the label.
        lastUpdateTime = XmlUtils.getInstance(this).getKeyLongValue("PLATFORM_SUBSCRIPT_MORE", 0);
        if (refreshList != null) {
            String updateTime = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshList.setLastUpdatedLabel(updateTime);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right && checkLogin()) {
            openMediaPage();
        }
    }

    /**
     * Open media page
     */
    private void openMediaPage() {

        // Starts empty, so without splash config or a domain entry the URL is just the path and
        // query.
        String domain = "";
        if (AppData.getInstance().getSplashStartEntity(this) != null) {
            SplashStartEntity.Config config = AppData.getInstance().getSplashStartEntity(this).getConfig();
            if (config.getDomain() != null)
                domain = config.getDomain().getWapurl();
        }

        // With an empty domain and memberId the result is
        // "/media/index?siteid=10001&device_id=<id>&memberid=".
        String siteid = "10001";
        StringBuffer stringBuffer = new StringBuffer(domain).append("/media/index?")
                .append("siteid=").append(siteid)
                .append("&device_id=").append(DeviceUtils.getDeviceId(this))
                .append("&memberid=").append(memberId);
        Intent intent = new Intent(this, LinkActivity.class);
        intent.putExtra("url", stringBuffer.toString());
        intent.putExtra("title", getResources().getString(R.string.enter_platform));
        intent.putExtra("isShareVisi", false);
        intent.putExtra("isCountIntegarl", false);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this,  0);
    }

    /**
     * position indexes platforms directly; the entity taken here is the one mutated in the success
     * callback.
     */
    private void subscribe(final int position) {
        final PlatformDetailEntity platform = platforms.get(position);
        CTMediaCloudRequest.getInstance().subscribeOA(memberId, platform.getAccountId(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
            @Override
            public void onSuccess(PlatformCommon platformCommon) {
                //Request succeed.
                platform.setSubscribeNum(platform.getSubscribeNum() + 1);
                // Only after the server reports success is the count increased by one and the flag
                // set to 1, so onSubscribeClick ignores later taps on this entry.
                platform.setIssubscribed(1);
                replacePlatform(platform);
                showToast(R.string.attention_success);

            }

            @Override
            public void onFailure(String errorMsg) {
                showToast(R.string.attention_fail);
            }
        });
    }

    /**
     * Replace platform.
     *
     * @param platform the platform
     */
    private void replacePlatform(PlatformDetailEntity platform) {
        // platform is the instance taken from the list, so set puts it back at its own index; if
        // the list was cleared meanwhile indexOf gives -1 and only the redraw runs.
        int index = platforms.indexOf(platform);
        if (index >= 0) {
            platforms.set(index, platform);
        }
        platformAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks from any list other than lv_platform_type open the tapped account's detail page
        // by its account id.
        if (parent.getId() != R.id.lv_platform_type) {
            Intent intent = new Intent(this, PublicPlatformDetailActivity.class);
            intent.putExtra("accountid", platformAdapter.getItem(position).getAccountId());
            startActivity(intent);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBases<ListView> refreshView) {
        // Outside a search, refresh also resets cachedPage and clears keyword so the request
        // carries no search term; during a search the term is kept and its results reload from
        // page 1.
        page = 1;
        if (!searchView.isSearching()) {
            cachedPage = page;
            keyword = "";
        }
        requestPlatforms();
    }

    @Override
    public void onLoadMore(PullToRefreshBases<ListView> refreshView) {
        // Even with no request sent, the indicators must be completed and load-more disabled, or
        // the pull-up footer stays spinning.
        if (noMoreData) {
            refreshList.onPullDownRefreshComplete();
            refreshList.onPullUpRefreshComplete();
            refreshList.setHasMoreData(false);
        } else {
            requestPlatforms();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the registration in initData so no login events reach a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        cancelApiRequest(pendingRequest);
        cancelApiRequest(platformListRequest);
    }

    @Override
    public void onSearchCancel() {
        // Hides the loading view only when the search view holds a previous list to show again.
        if (searchView.getPreList().size() > 0) {
            typeLoadingView.stopLoading();
        }
        // Example: browsing reached page 3, a search reset page to 1, and cancelling sets it back
        // to 3.
        page = this.cachedPage;
    }

    @Override
    public void onSearch(String key) {
        cancelApiRequest(platformListRequest);
        // The cancelled request no longer counts as loading, so this search is sent.
        typeLoadingView.setIsLoading(false);
        // Page 1 makes appendPlatforms replace the list with the search hits; setShowDesc(true) is
        // never reset in this class.
        page = 1;
        keyword = key;
        platformAdapter.setShowDesc(true);
        requestPlatforms();
    }

    @Override
    public void onSearchClear() {

    }

    @Override
    public void onSubscribeClick(int position, PlatformDetailEntity entity) {
        // Only entries with flag 0 send a request, so taps on an already subscribed entry do
        // nothing.
        if (entity.getIssubscribed() == 0) {
            subscribe(position);
        }
    }

    /**
     * With a member id this returns true at once; otherwise it shows a dialog whose login button
     * starts login with type OAENTERPLATFORM, which afterLogin later checks, and returns false so
     * the caller stops.
     */
    protected boolean checkLogin() {
        if (!StringUtils.isEmpty(memberId))
            return true;
        DialogUtils.getInstance(this).createAlertDialog(null,
                getString(R.string.please_login), getString(R.string.login),
                null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        ActivityUtils.startLoginActivity(activity, LoginType.OAENTERPLATFORM);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                }).show();

        return false;
    }

    /**
     * Delivered on the main thread, so afterLogin can start an activity directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginAccountEntity account) {
        afterLogin(account);
    }

    public void afterLogin(LoginAccountEntity account) {
        // Other login types or failed logins are ignored; memberId is read again so the media URL
        // carries the new id.
        if (account.isSuccess && account.loginType == LoginType.OAENTERPLATFORM) {
            memberId = AccountUtils.getMemberId(this);
            openMediaPage();
        }
    }
}
