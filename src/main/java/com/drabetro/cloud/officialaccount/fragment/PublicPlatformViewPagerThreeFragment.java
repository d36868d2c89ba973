/*
 * Shows a public message board of question-and-answer entries in a pull-to-refresh list. A
 * title-bar button opens the user's own questions when logged in and shows a login prompt
 * otherwise. newInstance stores the tab index and menu data in static fields shared by all
 * instances, then returns a fresh fragment. initData caches the member id through checkLogin, and
 * afterViewInit restores the saved refresh label and starts a pull-down. Page 1 responses replace
 * the rows and scroll to selectedFaqId, while later pages are appended. hasNextPage decides
 * whether scroll-loading sends a request, and the last successful refresh time is kept in seconds
 * under its own key.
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
import com.drabetro.cloud.officialaccount.adapter.PlatformQaAdapter;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 留言板
 */
public class PublicPlatformViewPagerThreeFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView> {
    // Parameters from other classes.
    public static int position;
    public static MenuChildEntity menuChildEntity;
    public static int menuId;
    public static String menuName;

    // UI controls
    private TitleView titleView;
    private TextView rightButton;
    private LoadingView loadingView;
    private PullToRefreshListView refreshListView;
    private ListView listView;

    // Data holders
    private PlatformQaAdapter adapter;
    private List items;
    private long lastRefreshTime;

    // Request parameters
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Member id of the logged-in account, filled in by checkLogin and compared with each item's
     * member id in updateAnswerFlags.
     */
    private String memberId;
    private boolean isLoggedIn;
    private boolean hasNextPage;
    /**
     * Faq id to scroll to after the next page-1 load; it is cleared once that load has been shown.
     */
    private String selectedFaqId;

    // Network services
    private OpenCmsClient apiRequest;

    /**
     * These fields are static, so every call overwrites the values seen by all instances. A null
     * menuChild throws here, since getMenuid is called on it.
     */
    public static PublicPlatformViewPagerThreeFragment newInstance(int index, MenuChildEntity menuChild, String menuTitle) {
        menuChildEntity = menuChild;
        menuName = menuTitle;
        menuId = menuChild.getMenuid();
        position = index;
        return new PublicPlatformViewPagerThreeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_ask_bar;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // checkLogin also stores memberId, which updateAnswerFlags relies on.
        isLoggedIn = checkLogin();
        items = new ArrayList<>();
    }

    @Override
    protected void initView(View view) {
        titleView = (TitleView)view.findViewById(R.id.title_view);
        titleView.setTitle(R.string.platform_ask_bar_label);
        titleView.setRightTextViewVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
        rightButton = (TextView)view.findViewById(R.id.title_right);
        rightButton.setText(R.string.mine);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19f);
        rightButton.setOnClickListener(this);

        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retry goes straight to a pull-down; login is not checked again here.
                refreshListView.doPullRefreshing(true, 50L);
            }
        });

        // initialize pull-to-refresh list view
        refreshListView = (PullToRefreshListView)view.findViewById(R.id.lv_platform_ask_bar);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setPullLoadEnabled(false);
        listView = (ListView)refreshListView.getRefreshableView();
        listView.setSelector(R.color.transparent);
        adapter = new PlatformQaAdapter(getContext(), items);
        listView.setAdapter(adapter);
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
        // The stored value is in seconds, so it is multiplied by 1000 before formatting; the
        // default is 0 when nothing has been saved.
        lastRefreshTime = XmlUtils.getInstance(getContext()).getKeyLongValue("PLATFORM_QA", 0L);
        if (refreshListView != null) {
            String temp = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshListView.setLastUpdatedLabel(temp);
        }
        // Triggers onPullDownToRefresh after 50 ms, which loads page 1.
        refreshListView.doPullRefreshing(true, 50L);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // refresh list view
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // load more
        if (hasNextPage) {
            // pageIndex already points past the last loaded page here, because updatePaging
            // increments it after each success.
            loadData();
        } else {
            // With no next page, both refresh states are closed and more-data is switched off so
            // scrolling stops asking.
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            refreshListView.setHasMoreData(false);
        }
    }

    private void loadData() {
        loadingView.setVisibility(View.GONE);
        // Requests page pageIndex with pageSize rows; the returned client is kept so that
        // onDestroy can cancel the latest request.
        apiRequest = CTMediaCloudRequest.getInstance().requestOAFaqList(
                "", "", "1", null,
                0, pageIndex, pageSize, PlatformAskBarEntity.class,
                new CmsSubscriber<PlatformAskBarEntity>(getContext()) {
                    @Override
                    public void onSuccess(PlatformAskBarEntity data) {
                        handleResult(data);
                    }

                    @Override
                    public void onFailure(String error) {
                        finishRefresh(false);
                        // Only a failed first page shows the retry view; later failures just end
                        // the refresh and keep the rows.
                        if (pageIndex == 1) {
                            loadingView.showLoadFailed();
                        }
                    }

                    public void handleResult(PlatformAskBarEntity data) {
                        finishRefresh(true);
                        // Only a null response counts as no data, so an empty list on page 1 still
                        // goes through showResult and updatePaging. A null response on a later
                        // page leaves pageIndex and hasNextPage unchanged.
                        if (data == null) {
                            if (pageIndex == 1) {
                                loadingView.showNoData();
                            }
                            return;
                        }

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
            // Page 1 replaces the rows. selectedFaqId applies only to this load and is then
            // cleared, so later refreshes do not jump to it again.
            if (pageIndex == 1) {
                adapter.clearData();
                adapter.addItems(updateAnswerFlags(items));
                // scroll to the selected question, if any
                scrollToSelected(items);
                selectedFaqId = null;
            } else {
                // Later pages are added through appendItems instead of addItems.
                adapter.appendItems(updateAnswerFlags(items));
            }
        }
    }

    /**
     * For each item, isLoggedIn is reassigned to whether the item's member id equals memberId, and
     * the answered flag survives only on matching items. For example, with memberId "a", an item
     * from "b" with hasAnswer true becomes false. When no one is logged in, memberId is null and
     * every flag is cleared. Because the field is overwritten, after the loop it holds the result
     * for the last item. Items are changed in place.
     */
    private ArrayList<PlatformQAEntity> updateAnswerFlags(ArrayList<PlatformQAEntity> items) {
        for (int i = 0; i < items.size(); i++) {
            PlatformQAEntity item = items.get(i);
            isLoggedIn = item.getMemberId().equals(memberId) ? true : false;
            item.setHasAnswer(item.isHasAnswer() && isLoggedIn);
            items.set(i, item);
        }
        return items;
    }

    /**
     * Selects the first row whose faqid matches; with selectedFaqId null, no row matches and the
     * list keeps its position.
     */
    private void scrollToSelected(ArrayList<PlatformQAEntity> items) {
        for (int i = 0, length = items.size(); i < length; i++) {
            if (selectedFaqId != null && selectedFaqId.equals(items.get(i).getFaqid())) {
                listView.setSelection(i);
                break;
            }
        }
    }

    private void updatePaging(PlatformAskBarEntity data) {
        // data is never null here, since handleResult returns early on null before calling this.
        hasNextPage = data.isNextpage();
        pageIndex++;
        if (!hasNextPage) {
            refreshListView.setHasMoreData(false);
        }
    }

    /**
     * Completing both states covers whichever gesture started the request.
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
        XmlUtils.getInstance(getContext()).saveKey("PLATFORM_QA", lastRefreshTime);
        refreshListView.setLastUpdatedLabel(temp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(apiRequest);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_right) {
            // Login is checked again at click time, so a login made after creation is picked up
            // and memberId is refreshed.
            if (checkLogin()) {
                startActivity(new Intent(getContext(), PlatformMyQaActivity.class));
                AnimationUtil.setActivityAnimation(getContext(), 0);
            } else {
                showLoginDialog();
            }
        }
    }

    /**
     * Returns true and caches memberId only when an account with a non-empty member id exists;
     * otherwise memberId keeps its previous value.
     */
    private boolean checkLogin() {
        AccountEntity entity = AccountUtils.getAccountEntity(getContext());
        if (entity != null && !StringUtils.isEmpty(entity.getMemberid())) {
            memberId = entity.getMemberid();
            return true;
        }
        return false;
    }

    /**
     * The positive button dismisses the dialog and opens login with this screen's login type; the
     * negative button only dismisses.
     */
    private void showLoginDialog() {
        DialogUtils.getInstance(getContext()).createAlertDialog(
                null, getString(R.string.please_login), getString(R.string.login),
                null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        ActivityUtils.startLoginActivity(getActivity(), LoginType.PLATFORMMYQA);
                    }
                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                }
        ).show();
    }
}
