/*
 * Shows the user's question-and-answer list as a paged pull-to-refresh list, or a login prompt
 * when the arguments mark the user as logged out. afterViewInit shows the saved refresh time and
 * calls updateLoginState, which starts a refresh only when logged in; the loading view's retry
 * goes through the same check. onRefresh resets to page 1, and onLoadMore requests the next page
 * only when the last response reported one. Each success saves the refresh time under a fixed key,
 * fills the adapter with answer flags adjusted for login and advances pageIndex.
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
import com.drabetro.cloud.officialaccount.adapter.HotQaAdapter;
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

public class PlatformMyAnswerFragment3 extends BaseFragment
        implements AdapterView.OnItemClickListener, PullToRefreshBases.OnRefreshListener<ListView> {

    private String accountId;
    private RelativeLayout loginHintLayout;
    private TextView loginButton;
    private PullToRefreshListView refreshView;
    private ListView listView;
    private LoadingView loadingView;
    private HotQaAdapter qaAdapter;
    private OpenCmsClient request;
    // last refresh time in seconds
    private long lastUpdateTime;
    private boolean hasNextPage;
    /**
     * Read once in initData. It decides whether the list loads and whether answer flags are kept.
     */
    private boolean isLogin;

    /**
     * Created in initData so that initView can hand it to the adapter.
     */
    private List qaList;

    private int pageIndex = 1;
    private int pageSize = 20;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_my_answer;
    }

    public static PlatformMyAnswerFragment3 newInstance(int position, MenuChildEntity element,
            String pageSource) {
        PlatformMyAnswerFragment3 fragment = new PlatformMyAnswerFragment3();
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            accountId = args.getString("accountid");
        }
        // Missing arguments count as logged in. When arguments exist, a missing isLogin key reads
        // as false, so the user counts as logged out unless the key is true.
        if (null != args && !args.getBoolean("isLogin")) {
            isLogin = false;
        } else {
            isLogin = true;
        }
        qaList = new ArrayList();
    }

    @Override
    protected void initView(View view) {
        loginHintLayout = (RelativeLayout) findView(R.id.rl_login_hint);
        loginButton = (TextView) findView(R.id.platform_login_in);
        loginButton.setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                updateLoginState();
            }
        });
        refreshView = (PullToRefreshListView) findView(R.id.lv_platform_my_answer);
        refreshView.setPullRefreshEnabled(true);
        refreshView.setOnRefreshListener(this);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setPullLoadEnabled(false);
        listView = refreshView.getRefreshableView();
        listView.setSelector(R.color.transparent);
        qaAdapter = new HotQaAdapter(currentActivity, qaList);
        // Answering is turned off for items in this list.
        qaAdapter.setCanAnswer(false);
        listView.setAdapter(qaAdapter);
        // Item taps go through this listener, which opens the question detail with the tapped
        // item's faqid; position i is used directly as the adapter index.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getContext(), PlatformQaDetailActivity.class);
                intent.putExtra("faqid", qaAdapter.getItem(i).getFaqid());
                getActivity().startActivity(intent);
                AnimationUtil.setActivityAnimation(getContext(), 0);
            }
        });
    }

    @Override
    protected void afterViewInit() {
        lastUpdateTime = XmlUtils.getInstance(currentActivity)
                .getKeyLongValue("PLATFORM_MY_QA", 0L);
        if (refreshView != null) {
            String label = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshView.setLastUpdatedLabel(label);
        }
        updateLoginState();
    }

    private void updateLoginState() {
        // When logged out, only the login hint is shown and no request is sent.
        if (isLogin) {
            loginHintLayout.setVisibility(View.GONE);
            refreshView.startRefreshing(true, 50);
        } else {
            loginHintLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.platform_login_in:
                // Opens login with a type that identifies this screen.
                ActivityUtils.startLoginActivity(currentActivity, LoginType.PLATFORMHOMEMYQA);
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh(PullToRefreshBases<ListView> refreshView) {
        // Resetting to 1 makes showQaList replace the items instead of appending.
        pageIndex = 1;
        requestQaList();
    }

    @Override
    public void onLoadMore(PullToRefreshBases<ListView> refreshView) {
        // With no next page, both indicators are closed and the footer is told there is no more
        // data.
        if (hasNextPage) {
            requestQaList();
        } else {
            this.refreshView.onPullDownRefreshComplete();
            this.refreshView.onPullUpRefreshComplete();
            this.refreshView.setHasMoreData(false);
        }
    }

    private void requestQaList() {
        // The loading view is hidden when each request starts; the response handlers then set its
        // state.
        loadingView.setVisibility(View.GONE);
        request = CTMediaCloudRequest.getInstance()
                .requestOAFaqList(null, null, "", null, 1, pageIndex, pageSize, PlatformAskBarEntity.class,
                        new CmsSubscriber(currentActivity) {
                            @Override
                            public void onSuccess(Object o) {
                                handleResult((PlatformAskBarEntity) o);
                            }

                            public void handleResult(PlatformAskBarEntity o) {
                                finishRefresh(true);
                                // the empty state is only shown for the first page
                                if ((o == null || o.getData() == null || o.getData().size() == 0) && pageIndex == 1) {
                                    loadingView.showEmpty();
                                } else if (o != null) {
                                    loadingView.stopLoading();
                                    showQaList(o);
                                    updatePaging(o);
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                                finishRefresh(false);
                                // A failed first page shows the failed state with its retry
                                // button. A failed later page shows a toast and keeps pageIndex,
                                // so load-more retries it.
                                if (pageIndex == 1){
                                    loadingView.showFailed();
                                } else {
                                    ToastUtils.show(currentActivity, currentActivity.getString(R.string.load_fail));
                                }
                            }
                        });
    }

    private void showQaList(PlatformAskBarEntity o) {
        if (o != null) {
            ArrayList<PlatformQAEntity> list = o.getData();
            if (list != null) {
                // clearData runs only for page 1, so a refresh replaces the items and later pages
                // are appended.
                if (pageIndex == 1) {
                    qaAdapter.clearData();
                }
                qaAdapter.appendData(markAnswerState(list));
            }
        }
    }

    /**
     * An answer flag is kept only while logged in, so hasAnswer true with isLogin false becomes
     * false. The list is changed in place and returned.
     */
    private ArrayList<PlatformQAEntity> markAnswerState(ArrayList<PlatformQAEntity> data) {
        for (int i = 0; i < data.size(); i++) {
            PlatformQAEntity entity = data.get(i);
            entity.setHasAnswer(entity.isHasAnswer() && isLogin);
            data.set(i, entity);
        }
        return data;
    }

    private void updatePaging(PlatformAskBarEntity o) {
        // o is never null here, because only the o != null branch calls this. pageIndex advances
        // after showQaList has used it.
        hasNextPage = o.isNextpage();
        pageIndex++;
        if (!hasNextPage) {
            refreshView.setHasMoreData(false);
        }
    }

    private void finishRefresh(boolean isSuccess) {
        // Both indicators are closed because either one may have started the request. The time is
        // saved only on success, so a failure keeps the old label.
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (isSuccess) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // The time is stored in whole seconds, so 1234567 ms is saved as 1234.
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey("PLATFORM_MY_QA", lastUpdateTime);
        refreshView.setLastUpdatedLabel(label);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the request held in the field is cancelled.
        cancelApiRequest(request);
    }
}
