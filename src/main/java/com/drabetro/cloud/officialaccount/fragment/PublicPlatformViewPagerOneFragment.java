/*
 * Shows a paged list of question-and-answer entries in a pull-to-refresh list, loading pages of 20
 * from the CMS client and opening a detail screen when an entry is tapped. initData reads the
 * login flag and account id from the arguments, initView wires the list to the adapter, and
 * afterViewInit restores the last-refresh label and starts the first pull-down. Each pull-down
 * resets pageIndex to 1. Each successful response replaces or appends adapter rows, advances
 * pageIndex and records whether more pages exist, which decides whether scroll-loading sends a
 * request. The last successful refresh time is kept in seconds under one key and shown as the
 * list's updated label.
 */
package com.drabetro.cloud.officialaccount.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.activity.PlatformQaDetailActivity;
import com.drabetro.cloud.officialaccount.adapter.PlatformQaAdapter;
import com.drabetro.cloud.officialaccount.entity.PlatformAskBarEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的回答
 */
public class PublicPlatformViewPagerOneFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBases.OnRefreshListener<ListView> {
    // UI controls
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private RelativeLayout loginHintLayout;
    private TextView loginButton;
    private LoadingView loadingView;

    // Data holders
    private PlatformQaAdapter adapter;
    /**
     * Backing list handed to the adapter when it is created; after that, rows are changed through
     * adapter.clearData and addItems.
     */
    private List items;
    /**
     * Time of the last successful refresh, in seconds since the epoch, as written by
     * saveRefreshTime.
     */
    private long lastRefreshTime;

    // Request parameters
    private int pageIndex = 1;
    private int pageSize = 20;
    private boolean isLoggedIn;

    // Network services
    private OpenCmsClient apiRequest;
    private String accountId;
    /**
     * Set from the response's nextpage flag; when false, scroll-loading completes at once without
     * sending a request.
     */
    private boolean hasNextPage;

    /**
     * The parameters are not used and no arguments bundle is set, so initData sees a null bundle,
     * leaves accountId null and treats the user as logged in.
     */
    public static PublicPlatformViewPagerOneFragment newInstance(int menuId, MenuChildEntity menuChildEntity, String menuName) {
        PublicPlatformViewPagerOneFragment fragment = new PublicPlatformViewPagerOneFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_my_answer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountId = bundle.getString("accountid");
        }
        // With no arguments the fragment defaults to logged in, so refreshView starts a load
        // instead of showing the login hint.
        if (bundle != null) {
            isLoggedIn = bundle.getBoolean("isLogin");
        }else{
            isLoggedIn = true;
        }
        items = new ArrayList<>();
    }

    @Override
    protected void initView(View view) {
        loginHintLayout = (RelativeLayout) findView(R.id.rl_login_hint);
        loginButton = (TextView) findView(R.id.platform_login_in);
        loginButton.setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        // Retrying after a failed first page goes through refreshView, so the login check is
        // applied again before reloading.
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                refreshView();
            }
        });

        // initialize pull-to-refresh list view
        refreshListView = (PullToRefreshListView) findView(R.id.lv_platform_my_answer);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setPullLoadEnabled(false);
        listView = refreshListView.getRefreshableView();
        listView.setSelector(R.color.transparent);
        adapter = new PlatformQaAdapter(currentActivity, items);
        adapter.setShowUserInfo(false);
        listView.setAdapter(adapter);
        // Opens the detail screen for the tapped entry, passing its faqid as the "faqid" extra.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getContext(), PlatformQaDetailActivity.class);
                PlatformQAEntity entity = (PlatformQAEntity) adapter.getItem(i);
                intent.putExtra("faqid", entity.getFaqid());
                getActivity().startActivity(intent);
                AnimationUtil.setActivityAnimation(getContext(), 0);
            }
        });
    }

    @Override
    protected void afterViewInit() {
        // The stored value is in seconds, hence the multiplication by 1000 before formatting; 0 is
        // the default when nothing has been saved yet.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("PLATFORM_MY_QA", 0L);
        if (refreshListView != null) {
            String temp = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshListView.setLastUpdatedLabel(temp);
        }

        // decide the display of refresh view
        refreshView();
    }

    /**
     * Shows the login hint when not logged in; otherwise it hides the hint and starts a
     * programmatic pull-down after 50 ms, which reaches onPullDownToRefresh and loads page 1.
     */
    private void refreshView() {
        if (isLoggedIn) {
            loginHintLayout.setVisibility(View.GONE);
            refreshListView.doPullRefreshing(true, 50L);
        } else {
            loginHintLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty; taps are handled by the anonymous listener set in initView, because this instance is
     * never registered on the list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        // Opens login with this screen's login type; the hint stays visible until refreshView runs
        // again.
        if (v.getId() == R.id.platform_login_in) {
            ActivityUtils.startLoginActivity(currentActivity, LoginType.PLATFORMHOMEMYQA);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // refresh list view
        pageIndex = 1;
        requestList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // load more
        if (hasNextPage) {
            // Runs when the list is scrolled to its end; pageIndex already points past the last
            // loaded page because updatePaging advanced it.
            requestList();
        } else {
            // With no next page, both refresh states are closed so the footer stops loading, and
            // more-data is switched off.
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            refreshListView.setHasMoreData(false);
        }
    }

    private void requestList() {
        // Hides the full-screen loading view while the list's own refresh indicator shows
        // progress.
        loadingView.setVisibility(View.GONE);
        // The returned client is kept so that onDestroy can cancel the most recent request.
        apiRequest = CTMediaCloudRequest.getInstance().requestOAFaqList(null, null,
                "", null, 1, pageIndex, pageSize, PlatformAskBarEntity.class,
                new CmsSubscriber<PlatformAskBarEntity>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformAskBarEntity data) {
                        handleResult(data);
                    }

                    @Override
                    public void onFailure(String error) {
                        finishRefresh(false);
                        // A failed first page swaps the list for the retry view; a failed later
                        // page keeps the rows and only shows a toast.
                        if (pageIndex == 1) {
                            loadingView.showLoadFailed();
                        } else {
                            ToastUtils.show(currentActivity, currentActivity.getString(R.string.load_fail));
                        }
                    }

                    public void handleResult(PlatformAskBarEntity data) {
                        // The refresh time is saved even when the result turns out to be empty.
                        finishRefresh(true);
                        // A missing or empty result counts as no data only on page 1. On later
                        // pages it falls through, so with null data pageIndex still advances and
                        // hasNextPage becomes false.
                        if ((data == null || data.getData() == null || data.getData().size() == 0) && pageIndex == 1) {
                            loadingView.showNoData();
                            return;
                        }

                        loadingView.showLoadSuccess();
                        showResult(data);
                        updatePaging(data);
                    }
                });
    }

    private void showResult(PlatformAskBarEntity data) {
        if (data == null) {
            return;
        }
        ArrayList<PlatformQAEntity> items = data.getData();
        if (items != null) {
            // Page 1 replaces the previous rows so that a pull-down does not duplicate entries;
            // later pages append.
            if (pageIndex == 1) {
                adapter.clearData();
            }
            adapter.addItems(updateAnswerFlags(items));
        }
    }

    /**
     * Clears the answered flag on every item when not logged in and keeps it as received
     * otherwise, e.g. hasAnswer true with isLoggedIn false becomes false. Items are changed in
     * place and the same list is returned.
     */
    private ArrayList<PlatformQAEntity> updateAnswerFlags(ArrayList<PlatformQAEntity> items) {
        for (int i = 0; i < items.size(); i++) {
            PlatformQAEntity item = items.get(i);
            item.setHasAnswer(item.isHasAnswer() && isLoggedIn);
            items.set(i, item);
        }
        return items;
    }

    /**
     * A null response counts as the last page. For example, after page 1 with nextpage true,
     * pageIndex becomes 2 and the next scroll-load requests page 2.
     */
    private void updatePaging(PlatformAskBarEntity data) {
        hasNextPage = data != null && data.isNextpage();
        pageIndex++;
        if (!hasNextPage) {
            refreshListView.setHasMoreData(false);
        }
    }

    /**
     * Both pull states are completed because the same request serves both pull-down and
     * scroll-load.
     */
    private void finishRefresh(boolean isSuccess) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (isSuccess) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        long currentTime = System.currentTimeMillis();
        String temp = TimerUtils.formatFreshDateTime(currentTime);
        // Stored in whole seconds; afterViewInit multiplies the value back by 1000.
        lastRefreshTime = currentTime / 1000;
        XmlUtils.getInstance(currentActivity).saveKey("PLATFORM_MY_QA", lastRefreshTime);
        refreshListView.setLastUpdatedLabel(temp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the latest request, since apiRequest is overwritten on every call.
        cancelApiRequest(apiRequest);
    }
}
