/*
 * Lists one official account's question-and-answer entries in a pull-to-refresh list, with an
 * account header above the rows. afterViewInit shows the stored last-refresh time and triggers a
 * pull refresh. That refresh resets page to 1 and calls requestList, and scroll loading calls
 * requestList again while hasMore holds. A successful response binds the header on page 1, then
 * replaces or appends rows after markOwnAnswers keeps the answered flag only on entries whose
 * member id matches the signed-in member. updatePaging then advances page. Each successful load
 * saves the current time, in seconds, under the PLATFORM_QA_HOME key.
 */
package com.drabetro.cloud.officialaccount.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.officialaccount.adapter.PlatformQaAdapter;
import com.drabetro.cloud.officialaccount.entity.PlatformAskBarEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.officialaccount.views.OfficialAccountView;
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

public class PlatformMyAnswerFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBases.OnRefreshListener<ListView> {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private PlatformQaAdapter adapter;
    /**
     * The backing list handed to the adapter in initView. It is created in initData.
     */
    private List items;
    /**
     * Time of the last successful refresh in seconds since the epoch, stored under
     * PLATFORM_QA_HOME.
     */
    private long lastUpdateTime;
    private int page = 1;
    private int pageSize = 20;
    /**
     * Copied from the last response's next-page flag, and it decides whether onLoadMore sends a
     * request.
     */
    private boolean hasMore;
    private OpenCmsClient request;
    /**
     * Set from loadMemberId in initData, then overwritten for each entry in markOwnAnswers.
     */
    private boolean ownAnswer;
    private LoadingView loadingView;
    /**
     * The signed-in member id. It is set only when an account with a non-empty id exists, and
     * otherwise stays null.
     */
    private String memberId;
    private String accountId;
    private OfficialAccountView headerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_my_answer;
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retry runs a pull refresh, which goes through onRefresh and so reloads from page
                // 1.
                refreshListView.doPullRefreshing(true, 50L);
            }
        });
        refreshListView = (PullToRefreshListView) findView(R.id.lv_platform_my_answer);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setOnRefreshListener(this);
        // The next pages load when the list is scrolled to its end, not by pulling up.
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setPullLoadEnabled(false);
        listView = refreshListView.getRefreshableView();
        listView.setSelector(R.color.transparent);
        // The account header starts hidden, and showEntity makes it visible once a non-empty
        // response arrives.
        headerView = new OfficialAccountView(currentActivity);
        headerView.setVisibility(View.GONE);
        listView.addHeaderView(headerView);
        adapter = new PlatformQaAdapter(currentActivity, items);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Reads the signed-in member id before any request, so markOwnAnswers has something to
        // compare against.
        ownAnswer = loadMemberId();
        Bundle bundle = getArguments();
        // Callers must pass the account id under the lowercase key "accountid".
        accountId = bundle.getString("accountid");
        items = new ArrayList();
    }

    @Override
    protected void afterViewInit() {
        // 获取系统保存的时间
        lastUpdateTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("PLATFORM_QA_HOME", 0L);
        if (refreshListView != null) {
            // The stored value is in seconds, so it is multiplied by 1000 for the formatter. A
            // missing key yields 0.
            String label = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshListView.setLastUpdatedLabel(label);
        }
        // The first load runs as a pull refresh, so onRefresh resets page to 1 before requesting.
        refreshListView.doPullRefreshing(true, 50L);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onRefresh(PullToRefreshBases<ListView> refreshView) {
        page = 1;
        requestList();
    }

    @Override
    public void onLoadMore(PullToRefreshBases<ListView> refreshView) {
        // Without more pages, both pull states are ended and the footer shows no more data, so no
        // request is sent.
        if (hasMore) {
            requestList();
        } else {
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            refreshListView.setHasMoreData(false);
        }
    }

    /**
     * 请求列表数据
     */
    private void requestList() {
        // Hides the loading view while the request runs. The callbacks then show the empty,
        // content or failed state.
        loadingView.setVisibility(View.GONE);
        // The client is kept in request so onDestroy can cancel it.
        request = CTMediaCloudRequest.getInstance().requestOAFaqList(
                accountId,
                "-1",
                "",
                AccountUtils.getMemberId(currentActivity),
                0,
                page,
                pageSize,
                PlatformAskBarEntity.class,
                new CmsSubscriber<PlatformAskBarEntity>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformAskBarEntity data) {
                        // Both pull states end and the refresh time is saved on every success,
                        // even an empty one.
                        finishLoading(true);
                        // An empty first page shows the empty view. An empty later page keeps the
                        // current rows and ends scroll loading.
                        if (data == null || data.getData() == null || data.getData().size() == 0) {
                            if (page == 1) {
                                loadingView.showEmpty();
                            } else {
                                hasMore = false;
                                refreshListView.setHasMoreData(false);
                            }
                            return;
                        }
                        loadingView.showContent();
                        // showEntity must run before updatePaging, because it reads page to choose
                        // between replacing and appending rows.
                        showEntity(data);
                        updatePaging(data);
                    }

                    @Override
                    public void onFailure(String error) {
                        finishLoading(false);
                        // A failed later page keeps the current rows and shows no failure view.
                        // Only a failed first page does.
                        if (page == 1) {
                            loadingView.showFailed();
                        }
                    }
                });
    }

    /**
     * On page 1 it binds the account header and replaces the rows only when the list is non-empty.
     * Later pages append.
     */
    private void showEntity(PlatformAskBarEntity data) {
        if (data == null) {
            return;
        }
        ArrayList<PlatformQAEntity> list = data.getData();
        headerView.setVisibility(View.VISIBLE);
        if (page == 1) {
            PlatformDetailEntity account = data.getAccount();
            headerView.bindAccount(account, true, accountId);
            if (list != null && list.size() > 0) {
                adapter.clear();
                adapter.setData(markOwnAnswers(list));
            }
        } else {
            adapter.appendData(markOwnAnswers(list));
        }
    }

    // 判断是不是自己回答的内容
    private ArrayList<PlatformQAEntity> markOwnAnswers(ArrayList<PlatformQAEntity> list) {
        // An entry keeps hasAnswer true only if it was already true and its member id equals
        // memberId. For example, an answered entry from another member becomes false. Entries are
        // updated in place and the same list is returned.
        for (int i = 0; i < list.size(); i++) {
            PlatformQAEntity info = list.get(i);
            ownAnswer = info.getMemberId().equals(memberId);
            info.setHasAnswer(info.isHasAnswer() && ownAnswer);
            list.set(i, info);
        }
        return list;
    }

    /**
     * Takes hasMore from the response and moves page forward by one, for example from 1 to 2 after
     * the first page. On the last page it also ends scroll loading.
     */
    private void updatePaging(PlatformAskBarEntity data) {
        hasMore = data.isNextpage();
        page++;
        if (!hasMore) {
            refreshListView.setHasMoreData(false);
        }
    }

    /**
     * 加载完成结束刷新状态
     */
    private void finishLoading(boolean success) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        // Only a success updates the stored refresh time and the label.
        if (success) {
            saveRefreshTime();
        }
    }

    /**
     * 保存刷新时间
     */
    private void saveRefreshTime() {
        // The label and the stored value come from two separate clock reads. The stored value is
        // in seconds to match the multiply by 1000 in afterViewInit.
        String current = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey("PLATFORM_QA_HOME", lastUpdateTime);
        refreshListView.setLastUpdatedLabel(current);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the list request held in request.
        cancelApiRequest(request);
    }


    /**
     * Returns true and stores memberId only when an account exists and its member id is non-empty.
     */
    private boolean loadMemberId() {
        AccountEntity entity = AccountUtils.getAccountEntity(currentActivity);
        if (entity != null && !StringUtils.isEmpty(entity.getMemberid())) {
            memberId = entity.getMemberid();
            return true;
        }
        return false;
    }
}
