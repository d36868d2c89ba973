/*
 * Shows the signed-in user's questions and answers for one platform account, gated on a login flag
 * passed in the arguments. initData reads the account id and the flag. afterViewInit restores the
 * last-updated label and calls loadContent, which either shows the login hint or starts a pull
 * refresh. Pull-down resets pageIndex to 1 and scroll loading continues while hasNextPage is set,
 * and both go through requestFaqList. Its handler fills the adapter through showData and then
 * updatePagination. A successful load stores the refresh time in seconds under "PLATFORM_MY_QA".
 * onLoggedIn lets the host switch the screen to its logged-in state.
 */
package com.drabetro.cloud.politicalofficialaccount.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.politicalofficialaccount.adapter.PoaQaAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POADataEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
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

/**
 * @Description:平台我的回答,我的提问界面
 */
public class PoaMyAnswerFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBases.OnRefreshListener<ListView> {
    /**
     * The next page to request: reset to 1 on pull-down and incremented after each response that
     * is shown.
     */
    private int pageIndex = 1;
    /**
     * Number of entries asked for per request.
     */
    private int pageSize = 20;
    private LoadingView loadingView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private PoaQaAdapter adapter;
    /**
     * Created in initData before initView hands it to the adapter; it stays untyped here.
     */
    private List dataList;
    /**
     * Taken from the latest response; it starts false, so a pull-up before any load only closes
     * the indicators.
     */
    private boolean hasNextPage;
    /**
     * Held in seconds, which is why afterViewInit multiplies by 1000 and saveRefreshTime divides
     * by 1000.
     */
    private long lastRefreshTime;
    /**
     * Kept so onDestroy can cancel the latest request.
     */
    private OpenCmsClient requestClient;

    // 平台ID
    private int accountId;
    // 登录状态
    private boolean isLoggedIn;
    // 未登录提示
    private RelativeLayout loginHintLayout;
    // 登录按钮
    private TextView loginButton;
    // 用户id
    private String memberId;

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Without arguments accountId keeps the int default of 0.
            accountId = bundle.getInt("accountid");
        }
        // Only arguments that are present and lack a true "isLogin" count as logged out, because
        // Bundle.getBoolean returns false for a missing key; no arguments at all counts as logged
        // in.
        if (bundle != null && !bundle.getBoolean("isLogin")) {
            isLoggedIn = false;
        } else {
            isLoggedIn = true;
        }
        dataList = new ArrayList();
    }

    @Override
    protected void initView(View view) {
        // 登录提示
        loginHintLayout = findView(R.id.rl_login_hint);
        // 登录按钮
        loginButton = findView(R.id.platform_login_in);
        // The fragment itself is the listener, so taps reach onClick below.
        loginButton.setOnClickListener(this);
        loadingView = findView(R.id.loading_view);
        // Retry goes through loadContent, so the login flag is checked again before any request.
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                loadContent();
            }
        });
        refreshListView = findView(R.id.lv_platform_my_answer);
        // Pull-down refresh and loading on scroll are on and the pull-up gesture is off, so later
        // pages load by scrolling to the end.
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setPullLoadEnabled(false);
        listView = refreshListView.getRefreshableView();
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(currentActivity, R.color.color_f4f4f4)));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP));
        adapter = new PoaQaAdapter(currentActivity, dataList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        // The stored value is in seconds and is converted to milliseconds for the label; when
        // nothing is stored it is 0.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("PLATFORM_MY_QA", 0L);
        if (refreshListView != null) {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000L);
            refreshListView.setLastUpdatedLabel(label);
        }
        loadContent();
    }

    /**
     * 根据登录状态加载数据
     */
    private void loadContent() {
        if (isLoggedIn) {
            loginHintLayout.setVisibility(View.GONE);
            // Starts the list's own pull refresh instead of calling requestFaqList directly.
            refreshListView.doPullRefreshing(true, 50L);
        } else {
            loginHintLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏登录提示并刷新数据
     */
    public void onLoggedIn() {
        // The flag is set before the refresh, so entries loaded from now on keep their answer
        // state in applyLoginState.
        isLoggedIn = true;
        loginHintLayout.setVisibility(View.GONE);
        refreshListView.doPullRefreshing(true, 50L);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.platform_login_in) {
            ActivityUtils.startLoginActivity(currentActivity, LoginType.POAHOMEMYQA);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_my_answer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Page 1 makes showData clear the adapter before it adds the new entries.
        pageIndex = 1;
        requestFaqList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // With no next page, only the indicators are closed and the list stays marked as having no
        // more data.
        if (hasNextPage) {
            requestFaqList();
        } else {
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            refreshListView.setHasMoreData(false);
        }
    }

    /**
     * 请求数据
     */
    private void requestFaqList() {
        // Hides the loading view, so only the list's own indicators show while the request runs.
        loadingView.setVisibility(View.GONE);
        requestClient = CTMediaCloudRequest.getInstance().requestPOAFaqList(accountId,
                getMemberId(), null, 1, pageIndex, pageSize, POADataEntity.class, new CmsSubscriber(currentActivity) {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((POADataEntity) result);
                    }

                    public void handleResult(POADataEntity result) {
                        // Closes the indicators and saves the refresh time even when the result
                        // turns out to be empty.
                        finishRefresh(true);
                        // Example: an empty page 1 shows the empty view, while an empty page 3
                        // goes through showData and updatePagination, so the rows already shown
                        // stay.
                        if ((result != null && result.getData() != null && result.getData().size() != 0) ||
                                pageIndex != 1) {
                            loadingView.stopLoading();
                            showData(result);
                            updatePagination(result);
                        } else {
                            loadingView.showEmptyView();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        finishRefresh(false);
                        // Only a first-page failure replaces the list with the failed view; later
                        // pages keep their rows and show a toast.
                        if (pageIndex == 1) {
                            loadingView.showFailedView();
                        } else {
                            ToastUtils.show(currentActivity, currentActivity.getString(R.string
                                    .load_fail));
                        }
                    }
                });
    }

    private void showData(POADataEntity result) {
        if (null == result) return;
        List<POAItemEntity> data = result.getData();
        if (data != null) {
            // On page 1 the old rows are dropped so that a refresh replaces the list instead of
            // adding to it.
            if (pageIndex == 1) {
                adapter.clearData();
            }
            adapter.addData(applyLoginState(data));
        }
    }

    /**
     * 适配登录状态
     */
    private List<POAItemEntity> applyLoginState(List<POAItemEntity> data) {
        for (int i = 0; i < data.size(); i++) {
            POAItemEntity entity = data.get(i);
            // The answer flag survives only while logged in: an entry with an answer shown to a
            // logged-out user gets false. The list is changed in place and then returned.
            entity.setHasAnswer(entity.isHasAnswer() && isLoggedIn);
            data.set(i, entity);
        }
        return data;
    }

    /**
     * 更新分页
     */
    private void updatePagination(POADataEntity result) {
        // pageIndex moves forward after every shown response, for example from 1 to 2 after the
        // first page, and the no-more-data state is set when the server reports no next page.
        hasNextPage = result.isNextpage();
        pageIndex++;
        if (!hasNextPage) {
            refreshListView.setHasMoreData(false);
        }
    }

    /**
     * 加载结束
     */
    private void finishRefresh(boolean success) {
        // Both indicators are closed on success and on failure, and only success records a new
        // refresh time.
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (success) {
            saveRefreshTime();
        }
    }

    /**
     * 保存刷新时间
     */
    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds, matching the conversion in afterViewInit.
        lastRefreshTime = System.currentTimeMillis() / 1000L;
        XmlUtils.getInstance(currentActivity).saveKey("PLATFORM_MY_QA", lastRefreshTime);
        refreshListView.setLastUpdatedLabel(label);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the latest request, if any, when the fragment is destroyed.
        cancelApiRequest(requestClient);
    }

    private String getMemberId() {
        // The member id is cached after the first non-null lookup; while no account exists it
        // stays null and is looked up again on each call.
        if (null != memberId) return memberId;
        AccountEntity account = AccountUtils.getAccountEntity(currentActivity);
        if (null != account) {
            memberId = account.getMemberid();
        }
        return memberId;
    }
}
