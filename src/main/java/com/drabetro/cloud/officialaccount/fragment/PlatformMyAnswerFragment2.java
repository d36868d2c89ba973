/*
 * Shows a pull-to-refresh list of question and answer entries that loads more on scroll, covering
 * either one account (type "1") or the current member. When the user is not logged in, it shows a
 * login prompt instead of loading, and answer flags on loaded items are cleared. onRefresh resets
 * page to 1 and onLoadMore continues only while the server reports a next page; both go through
 * loadQaList, whose callback ends the refresh, fills or clears the adapter, advances paging and
 * stores the refresh time in preferences under "PLATFORM_MY_QA". An UpDataAnswerEvent from
 * EventBus starts a new pull refresh; the subscription is registered in initView and removed in
 * onDestroy.
 */
package com.drabetro.cloud.officialaccount.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.EventBus.UpDataAnswerEvent;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.adapter.PlatformQaAdapter;
import com.drabetro.cloud.officialaccount.entity.PlatformAskBarEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlatformMyAnswerFragment2 extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBases.OnRefreshListener<ListView> {
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private PlatformQaAdapter adapter;
    /**
     * Next page to request: reset to 1 on refresh and advanced after each successful load.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * "1" loads the questions of accountId; any other value, including null, loads by member.
     */
    private String type;
    private String accountId, memberId;
    /**
     * Gates both whether loading starts and whether answer flags survive hideAnswersIfLoggedOut.
     */
    private boolean loggedIn;
    private RelativeLayout loginHintLayout;
    private TextView loginButton;
    private OpenCmsClient request;
    /**
     * The same list object is handed to the adapter at construction.
     */
    private List qaList;
    private LoadingView loadingView;
    /**
     * False until a successful load reports a next page, so scroll loading before that only closes
     * the indicators.
     */
    private boolean hasNextPage;
    /**
     * Seconds since the epoch, matching the value saved under "PLATFORM_MY_QA".
     */
    private long lastRefreshTime;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_my_answer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountId = bundle.getString("accountid");
            type = bundle.getString("type");
        }
        // With no arguments the user counts as logged in; with arguments but no "isLogin" key, the
        // user counts as logged out.
        loggedIn = bundle == null || bundle.getBoolean("isLogin");
        qaList = new ArrayList();
    }

    @Override
    protected void initView(View contentView) {
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // initView runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loginHintLayout = (RelativeLayout) findView(R.id.rl_login_hint);
        loginButton = (TextView) findView(R.id.platform_login_in);
        loginButton.setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                refreshOrShowLoginHint();
            }
        });
        refreshListView = (PullToRefreshListView) findView(R.id.lv_platform_my_answer);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setScrollLoadEnabled(true);
        // More items load when the list is scrolled to the end, not by a pull-up gesture.
        refreshListView.setPullLoadEnabled(false);

        listView = refreshListView.getRefreshableView();
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(currentActivity, R.color
                .color_f4f4f4)));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen
                .DIMEN_5DP));
        listView.setSelector(R.color.transparent);
        adapter = new PlatformQaAdapter(currentActivity, qaList);
        adapter.setCanAnswer(true);
        listView.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpDataAnswerEvent event) {
        // Runs on the main thread because it drives the list view directly.
        refreshListView.doPullRefreshing(true, 50);
    }

    @Override
    protected void afterViewInit() {
        // Stored in seconds and multiplied by 1000 for formatting; 0 when nothing was saved yet.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("PLATFORM_MY_QA", 0);
        if (refreshListView != null) {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshListView.setLastUpdatedLabel(label);
        }
        refreshOrShowLoginHint();
    }

    private void refreshOrShowLoginHint() {
        // When logged out, no request is made and the list stays empty until refreshAfterLogin.
        if (loggedIn) {
            loginHintLayout.setVisibility(View.GONE);
            refreshListView.doPullRefreshing(true, 50);
        } else {
            loginHintLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * loggedIn is set here, so hideAnswersIfLoggedOut keeps answer flags and a retry loads the
     * list.
     */
    public void refreshAfterLogin() {
        loggedIn = true;
        loginHintLayout.setVisibility(View.GONE);
        refreshListView.doPullRefreshing(true, 50);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.platform_login_in:
                ActivityUtils.startLoginActivity(currentActivity, LoginType.PLATFORMHOMEMYQA);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh(PullToRefreshBases<ListView> refreshView) {
        page = 1;
        if ("1".equals(type)) {
            loadQaList(accountId);
        } else {
            loadQaList("");
        }
    }

    @Override
    public void onLoadMore(PullToRefreshBases<ListView> refreshView) {
        // With no next page, both indicators are closed and the list is marked as having no more
        // data, so no request is sent.
        if (hasNextPage) {
            if ("1".equals(type)) {
                loadQaList(accountId);
            } else {
                loadQaList("");
            }
        } else {
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            refreshListView.setHasMoreData(false);
        }
    }

    private void loadQaList(String accountId) {
        loadingView.setVisibility(View.GONE);
        // This local shadows the cached field: it is filled only for the member-wide query (empty
        // accountId), so an account query sends an empty member id in this position.
        String memberId = "";
        if ("".equals(accountId)) {
            memberId = getMemberId();
        }
        request = CTMediaCloudRequest.getInstance().requestOAFaqList(accountId, memberId,
                "", getMemberId(), 1, page, pageSize, PlatformAskBarEntity.class, new CmsSubscriber<PlatformAskBarEntity>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformAskBarEntity data) {
                        onQaLoaded(data);
                    }

                    public void onQaLoaded(PlatformAskBarEntity entity) {
                        finishRefresh(true);
                        // An empty result counts as success on any page after the first, so paging
                        // still updates; only an empty or null first page shows the no-data view.
                        // Page 1 with 0 items shows no data, while page 3 with 0 items shows
                        // success.
                        if ((entity != null && entity.getData() != null && entity.getData().size() != 0) || page != 1) {
                            loadingView.showLoadSuccess();
                            showQaResult(entity);
                            updatePaging(entity);
                        } else {
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        finishRefresh(false);
                        // A first-page failure shows the failed view, whose click retries through
                        // refreshOrShowLoginHint; later pages only toast, so items already loaded
                        // stay visible.
                        if (page == 1) {
                            loadingView.showLoadFailed();
                        } else {
                            ToastUtils.show(currentActivity, currentActivity.getString(R.string
                                    .load_fail));
                        }
                    }
                });
    }

    private void showQaResult(PlatformAskBarEntity entity) {
        if (entity != null) {
            ArrayList<PlatformQAEntity> result = entity.getData();
            if (result != null) {
                // A refresh replaces the adapter's items, and loading more appends to them.
                if (page == 1) {
                    adapter.clearData();
                }
                adapter.appendData(hideAnswersIfLoggedOut(result));
            }
        }
    }

    private ArrayList<PlatformQAEntity> hideAnswersIfLoggedOut(ArrayList<PlatformQAEntity> result) {
        for (int i = 0; i < result.size(); i++) {
            PlatformQAEntity entity = result.get(i);
            // The answer flag is kept only when logged in: hasAnswer true with loggedIn false
            // becomes false. The entities are changed in place.
            entity.setHasAnswer(entity.isHasAnswer() && loggedIn);
            result.set(i, entity);
        }
        return result;
    }

    private void updatePaging(PlatformAskBarEntity entity) {
        hasNextPage = entity.isNextpage();
        // Page advances even on the last page; onLoadMore checks hasNextPage before requesting
        // again.
        page++;
        if (!hasNextPage) {
            refreshListView.setHasMoreData(false);
        }
    }

    private void finishRefresh(boolean success) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        // The refresh time is saved only after a successful load, so a failure keeps the previous
        // label.
        if (success) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Saved in seconds, which is why afterViewInit multiplies by 1000.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey("PLATFORM_MY_QA", lastRefreshTime);
        refreshListView.setLastUpdatedLabel(label);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
        // Balances the registration in initView.
        EventBus.getDefault().unregister(this);
    }

    private String getMemberId() {
        // Cached after the first non-null lookup; returns null when no account entity is stored.
        if (memberId != null) {
            return memberId;
        }
        AccountEntity entity = AccountUtils.getAccountEntity(currentActivity);
        if (entity != null) {
            memberId = entity.getMemberid();
        }
        return memberId;
    }
}
