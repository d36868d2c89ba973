/*
 * Shows a paged list of question-and-answer items for the account given by the accountid argument,
 * with an account header above the list. afterViewInit starts a pull-down refresh.
 * onPullDownToRefresh resets page to 1, and scroll-loading calls onPullUpToRefresh; both go
 * through loadData. Its callback stops the refresh indicators, replaces or appends rows in
 * showData and then advances page in onPageLoaded. Items not owned by the logged-in member lose
 * their answered flag before they reach the adapter, and the time of the last successful load is
 * saved under PLATFORM_QA_HOME and shown as the last-updated label.
 */
package com.drabetro.cloud.politicalofficialaccount.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.politicalofficialaccount.adapter.PoaQaAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POADataEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PlatformMyAnswerFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBases.OnRefreshListener<ListView> {
    private PullToRefreshListView refreshListView;
    private List answers;
    private ListView listView;
    /**
     * Next page to request: reset to 1 by a pull-down refresh and advanced by onPageLoaded after
     * each successful response.
     */
    private int page = 1;
    private int pageSize = 20;
    private PoaQaAdapter adapter;
    private LoadingView loadingView;
    private OpenCmsClient request;
    /**
     * The next-page flag from the last response; onPullUpToRefresh only requests more while it is
     * true.
     */
    private boolean hasNextPage;
    /**
     * Time of the last successful load in seconds, persisted under PLATFORM_QA_HOME.
     */
    private long lastRefreshTime;
    private POAView headerView;
    private int accountId;
    /**
     * Set by checkMemberId, then overwritten by markOwnAnswers for each item, so after a load it
     * holds the result for the last item.
     */
    private boolean isOwnAnswer;
    /**
     * Logged-in member id; stays null when checkMemberId finds no account or an empty id.
     */
    private String memberId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_my_answer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must run before any load, since markOwnAnswers compares item owners with the memberId
        // set here.
        isOwnAnswer = checkMemberId();
        accountId = getArguments().getInt("accountid");
        answers = new ArrayList();
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                refreshListView.doPullRefreshing(true, 50);
            }
        });
        refreshListView = (PullToRefreshListView) findView(R.id.lv_platform_my_answer);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setPullLoadEnabled(false);
        listView = refreshListView.getRefreshableView();
        headerView = new POAView(currentActivity);
        headerView.setVisibility(View.GONE);
        // The header is added before setAdapter and stays hidden until showData receives a
        // response.
        listView.addHeaderView(headerView);
        adapter = new PoaQaAdapter(currentActivity, answers);
        listView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        // Stored in seconds; 0 when no refresh time has been saved yet.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("PLATFORM_QA_HOME", 0l);
        if (refreshListView != null) {
            // Converted to milliseconds for the formatter, e.g. 1700000000 s becomes 1700000000000
            // ms.
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshListView.setLastUpdatedLabel(label);
        }
        // Starts the first load through the refresh view; with this fragment as its listener, the
        // request is made from onPullDownToRefresh.
        refreshListView.doPullRefreshing(true, 50);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        page = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // At the last page no request is made: both indicators are completed and the footer is
        // told there is no more data.
        if (hasNextPage) {
            loadData();
        } else {
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            refreshListView.setHasMoreData(false);
        }
    }

    private void loadData() {
        // Hides any empty or failure state before each request.
        loadingView.setVisibility(View.GONE);
        request = CTMediaCloudRequest.getInstance().requestPOAFaqList(accountId, null, AccountUtils.getMemberId(currentActivity), 0, page, pageSize, POADataEntity.class, new CmsSubscriber<POADataEntity>(currentActivity) {
            @Override
            public void onSuccess(POADataEntity entity) {
                onEntity(entity);
            }

            public void onEntity(POADataEntity entity) {
                // Runs before the null check, so even an empty response stops the indicators and
                // saves the refresh time.
                finishRefresh(true);
                if (entity == null) {
                    loadingView.loadEmpty();
                    return;
                }
                loadingView.loadSuccess();
                showData(entity);
                // Must follow showData, which picks between replacing and appending from page;
                // onPageLoaded then advances page.
                onPageLoaded(entity);
            }

            @Override
            public void onFailure(String message) {
                finishRefresh(false);
                // page only advances on success, so it is still 1 when the first load fails;
                // failures on later pages leave the shown rows in place.
                if (page == 1) {
                    loadingView.loadFailed();
                }
            }
        });
    }

    private void showData(POADataEntity entity) {
        if (entity != null) {
            List<POAItemEntity> data = entity.getData();
            headerView.setVisibility(View.VISIBLE);
            // Example: the first response clears the adapter and adds its items, and page becomes
            // 2. The next scroll-load then appends page 2 to those rows.
            if (page == 1) {
                POADetailEntity account = entity.getAccount();
                // The account header is rebound only with the first page.
                headerView.bindAccount(account, true, "" + accountId);
                if (data != null) {
                    adapter.clearItems();
                    adapter.addItems(markOwnAnswers(data));
                }
            } else if (data != null) {
                adapter.appendItems(markOwnAnswers(data));
            }
        }
    }

    // Keeps the answered flag only on items that belong to the logged-in member.
    private List<POAItemEntity> markOwnAnswers(List<POAItemEntity> list) {
        for (int i = 0; i < list.size(); i++) {
            POAItemEntity entity = list.get(i);
            // The item's id is concatenated into a string to compare with memberId; with memberId
            // null no item matches, so every answered flag is cleared.
            if (("" + entity.getMemberId()).equals(memberId)) {
                isOwnAnswer = true;
            } else {
                isOwnAnswer = false;
            }
            entity.setHasAnswer(entity.isHasAnswer() && isOwnAnswer);
            list.set(i, entity);
        }
        return list;
    }

    private void onPageLoaded(POADataEntity entity) {
        hasNextPage = entity.isNextpage();
        // Advanced even on the last page, but onPullUpToRefresh stops requesting once hasNextPage
        // is false.
        page++;
        if (!hasNextPage) {
            refreshListView.setHasMoreData(false);
        }
    }

    private void finishRefresh(boolean refreshTime) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (refreshTime) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Kept in seconds; afterViewInit multiplies by 1000 when reading it back.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey("PLATFORM_QA_HOME", lastRefreshTime);
        refreshListView.setLastUpdatedLabel(label);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recent request is held, since each loadData overwrites the field.
        cancelApiRequest(request);
    }

    private boolean checkMemberId() {
        AccountEntity entity = AccountUtils.getAccountEntity(currentActivity);
        // An account with an empty member id counts as not logged in.
        if (entity != null && !StringUtils.isEmpty(entity.getMemberid())) {
            memberId = entity.getMemberid();
            return true;
        }
        return false;
    }

}
