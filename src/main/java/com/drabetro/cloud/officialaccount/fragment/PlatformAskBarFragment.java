/*
 * Lists question-and-answer entries from requestOAFaqList in a pull-to-refresh list that loads
 * further pages on scroll. The first load and the failed-view retry go through startRefreshing on
 * the list, a pull resets page to 1 in onRefresh, and scrolling near the end calls onLoadMore
 * while hasNextPage is true. Each reply stops the indicators and saves the refresh time, and a
 * non-null reply then fills the adapter before updatePaging advances page. isLoggedIn also caches
 * memberId, which markOwnAnswers compares against each entry's author. The title's right-hand text
 * opens the member's own questions, or asks the user to log in first.
 */
package com.drabetro.cloud.officialaccount.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.activity.PlatformMyQaActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformQaDetailActivity;
import com.drabetro.cloud.officialaccount.adapter.HotQaAdapter;
import com.drabetro.cloud.officialaccount.entity.PlatformAskBarEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * function:平台问答
 */

public class PlatformAskBarFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView> {
    /**
     * Static and written by newInstance, so every instance of this class shares the last values
     * passed in.
     */
    public static MenuChildEntity menuChild;
    public static String menuTitle;
    public static int menuId;
    public static int tabIndex;
    private int page = 1;
    private int pageSize = 20;
    private boolean hasNextPage;
    /**
     * Only read by scrollToSelected on a first-page reply, then reset to null.
     */
    private String selectedFaqId;
    private boolean loggedIn;
    /**
     * Filled only as a side effect of isLoggedIn returning true.
     */
    private String memberId;

    private TitleView titleView;
    private TextView rightTextView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private HotQaAdapter qaAdapter;
    private List qaList;
    private LoadingView loadingView;
    private long lastRefreshTime;
    private com.drabetro.ctmediacloud.OpenCmsClient openCmsClient;

    public static PlatformAskBarFragment newInstance(int index, MenuChildEntity menuChild, String menuTitle) {
        PlatformAskBarFragment.menuChild = menuChild;
        PlatformAskBarFragment.menuTitle = menuTitle;
        menuId = menuChild.getMenuid();
        tabIndex = index;
        return new PlatformAskBarFragment();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right) {
            // The login state is read again at click time, so a login made after the fragment was
            // created is seen here.
            boolean logged = isLoggedIn();
            if (logged) {
                Intent intent = new Intent(getContext(), PlatformMyQaActivity.class);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(getContext(), 0);
            } else {
                showLoginDialog();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_ask_bar;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loggedIn = isLoggedIn();
        qaList = new ArrayList();
    }

    @Override
    protected void initView(View view) {
        titleView = (TitleView) view.findViewById(R.id.title_view);
        titleView.setTitleRes(R.string.platform_ask_bar_label);
        titleView.setRightTextViewVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);

        rightTextView = (TextView) view.findViewById(R.id.title_right);
        rightTextView.setText(R.string.mine);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        rightTextView.setOnClickListener(this);

        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retries through the list's own refresh call rather than calling requestQaList
                // directly.
                refreshListView.startRefreshing(true, 50);
            }
        });

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_platform_ask_bar);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setPullLoadEnabled(false);
        listView = refreshListView.getRefreshableView();
        listView.setSelector(R.color.transparent);
        qaAdapter = new HotQaAdapter(getContext(), qaList);
        listView.setAdapter(qaAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), PlatformQaDetailActivity.class);
                // The position is passed to the adapter unchanged, unlike the position - 1 offset
                // used in the subscription list.
                intent.putExtra("faqid", qaAdapter.getItem(position).getFaqid());
                getActivity().startActivity(intent);
                AnimationUtil.setActivityAnimation(getContext(), 0);
            }
        });
    }

    @Override
    protected void afterViewInit() {
        lastRefreshTime = XmlUtils.getInstance(getContext()).getKeyLongValue("PLATFORM_QA", 0L);
        if (refreshListView != null) {
            String lastTime = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshListView.setLastUpdatedLabel(lastTime);
        }
        // The first load is started here through the list's refresh rather than by a direct
        // request.
        refreshListView.startRefreshing(true, 50);
    }

    @Override
    public void onRefresh(PullToRefreshBases<ListView> refreshView) {
        page = 1;
        requestQaList();
    }

    @Override
    public void onLoadMore(PullToRefreshBases<ListView> refreshView) {
        if (hasNextPage) {
            requestQaList();
        } else {
            // Both completion calls run because onLoadMore can fire while either indicator is
            // showing, and no request follows to stop them.
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            refreshListView.setHasMoreData(false);
        }
    }

    private void requestQaList() {
        // The loading view is hidden before each request and only reappears as the no-data or
        // failed state on page 1.
        loadingView.setVisibility(View.GONE);
        openCmsClient = CTMediaCloudRequest.getInstance().requestOAFaqList("", "", "1", null, 0, page, pageSize, PlatformAskBarEntity.class, new CmsSubscriber<PlatformAskBarEntity>(getContext()) {

            @Override
            public void onSuccess(PlatformAskBarEntity result) {
                handleResult(result);
            }

            public void handleResult(PlatformAskBarEntity result) {
                finishRefresh(true);
                // A null reply on page 1 shows no data. A null reply on a later page only stops
                // the indicators and keeps the rows already shown.
                if (result == null && page == 1) {
                    loadingView.showNoData();
                } else if (result != null) {
                    handleQaResult(result);
                    // updatePaging runs after handleQaResult, so handleQaResult still sees the
                    // page that was just requested.
                    updatePaging(result);
                }
            }

            @Override
            public void onFailure(String error) {
                finishRefresh(false);
                // A failure on a later page keeps the rows already loaded and shows nothing extra.
                if (page == 1) {
                    loadingView.showFailed();
                }
            }
        });
    }

    private void handleQaResult(PlatformAskBarEntity result) {
        if (result != null) {
            ArrayList<PlatformQAEntity> items = result.getData();
            if (items != null) {
                if (page == 1) {
                    // Page 1 clears and refills the adapter, then jumps to the entry whose faqid
                    // equals selectedFaqId. Clearing selectedFaqId afterwards keeps later
                    // refreshes from jumping again.
                    qaAdapter.clearItems();
                    qaAdapter.setItems(markOwnAnswers(items));
                    scrollToSelected(items);
                    selectedFaqId = null;
                } else {
                    qaAdapter.addItems(markOwnAnswers(items));
                }
            }
        }
    }

    private ArrayList<PlatformQAEntity> markOwnAnswers(ArrayList<PlatformQAEntity> items) {
        for (int i = 0; i < items.size(); i++) {
            PlatformQAEntity item = items.get(i);
            // Each entry keeps hasAnswer only when its member id equals the cached memberId. For
            // example, with memberId "A", an entry by "A" keeps true and an entry by "B" becomes
            // false. loggedIn ends up holding the result for the last entry.
            loggedIn = item.getMemberId().equals(memberId);
            boolean hasAnswer = item.isHasAnswer() && loggedIn;
            item.setHasAnswer(hasAnswer);
            // The list is changed in place, and the same list is returned to the adapter.
            items.set(i, item);
        }
        return items;
    }

    private void scrollToSelected(ArrayList<PlatformQAEntity> items) {
        for (int i = 0, count = items.size(); i < count; i++) {
            if (selectedFaqId != null && selectedFaqId.equals(items.get(i).getFaqid())) {
                // Selects the first matching index and stops searching.
                listView.setSelection(i);
                break;
            }
        }
    }

    private void updatePaging(PlatformAskBarEntity result) {
        hasNextPage = result.isNextpage();
        // Unlike the subscription fragment, page advances after every non-null reply. After page 1
        // it becomes 2, and the next pull resets it to 1.
        page++;
        if (!hasNextPage) {
            refreshListView.setHasMoreData(false);
        }
    }

    private void finishRefresh(boolean success) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (success) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String lastTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds, while the label is formatted from milliseconds.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(getContext()).saveKey("PLATFORM_QA", lastRefreshTime);
        refreshListView.setLastUpdatedLabel(lastTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(openCmsClient);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns true only for an account with a non-empty member id, and caches that id in memberId.
     * Otherwise memberId keeps its earlier value.
     */
    private boolean isLoggedIn() {
        AccountEntity account = AccountUtils.getAccountEntity(getContext());
        if (account != null && !StringUtils.isEmpty(account.getMemberid())) {
            memberId = account.getMemberid();
            return true;
        }
        return false;
    }

    private void showLoginDialog() {
        DialogUtils.getInstance(getContext()).createAlertDialog(null, getString(R.string.please_login), getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                // Opens login with the PLATFORMMYQA type, and the dialog is dismissed first so it
                // does not stay on screen behind the login screen.
                ActivityUtils.startLoginActivity(getActivity(), LoginType.PLATFORMMYQA);
            }

            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        }).show();
    }
}
