/*
 * Shows a refreshable list of consult posts with a slide header built from the response's flash
 * entries, and a button to ask a question that requires login. initView wires the views,
 * afterViewInit restores the last refresh time and starts a refresh, and loadData requests a page
 * through requestData. Its callback then fills the slide header and the adapter, advances
 * nextPage, and saves the refresh time. Subclasses override requestData, getNewsList, onListLoaded
 * and the cache key to change the source and the layout. Login success arrives as an EventBus
 * event, which reopens the ask screen.
 */
package com.drabetro.cloud.politicalofficialaccount.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.consult.activity.ConsultEditTabActivity;
import com.drabetro.cloud.consult.adapter.ConsultNewsAdapter;
import com.drabetro.cloud.consult.holder.ConsultNewsLauncher;
import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.listener.OnSlideTouchListener;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own refresh, slide-tap and row-click listener, so the callbacks below are
 * wired to it in initView.
 */
public class PoaConsultListFragment extends BaseFragment implements OnSlideTouchListener, PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, BaseRecyclerViewAdapter.OnItemClickListener {
    protected PullToRefreshRecyclerView refreshView;
    protected RecyclerViewWithHeaderFooter recyclerView;
    protected ConsultNewsAdapter adapter;
    protected BaseSlideNewsView slideView;
    /**
     * Read from preferences on each successful load, and true only until the first-guide broadcast
     * has been sent.
     */
    protected boolean firstVisit;
    /**
     * The page the next scroll load asks for, advanced only after a successful page that reports a
     * next page.
     */
    protected int nextPage;
    /**
     * Holds only the latest page-1 response, which onSlideClick indexes into.
     */
    protected ConsultListDataEntity listData;
    protected RelativeLayout askLayout;
    protected TextView askIcon;
    protected LoadingView loadingView;
    /**
     * Preferences key under which the last refresh time is stored in seconds. Subclasses replace
     * it in initData.
     */
    protected String cacheKey = "POA_CONSULT_LIST";
    /**
     * Intent action of the one-time first-guide broadcast.
     */
    protected String firstConsultAction = "first_poa_consult";
    protected long lastUpdateTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_consult_news_list_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Resets the key, so subclasses that call super.initData must set their own key after this
        // call.
        cacheKey = "POA_CONSULT_LIST";
        // The isRegistered check stops a second register call, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void initView(View currentView) {
        refreshView = findView(R.id.pull_to_refresh_recycler_view);
        refreshView.setFooterBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        // Further pages are requested through onPullUpToRefresh, which loads the page held in
        // nextPage.
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));

        slideView = new FiveSlideNewsView(currentActivity);
        slideView.setSingleTouchListener(this);
        LinearLayout slide = new LinearLayout(currentActivity);
        slide.addView(slideView);
        // The slide view is wrapped in a LinearLayout and added as a header, so it sits above the
        // adapter's rows.
        recyclerView.addHeaderView(slide);

        adapter = createAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        askLayout = findView(R.id.ask_questions_rl);
        askLayout.setOnClickListener(this);
        askLayout.setBackground(ShapeUtils.createCircleGradientDrawable(getResources().getDimensionPixelSize(R.dimen.DIMEN_50DP), getResources().getDimensionPixelSize(R.dimen.DIMEN_50DP), TemplateManager.getGradientThemeColor(currentActivity), GradientDrawable.Orientation.LEFT_RIGHT));
        askIcon = findView(R.id.ask_question_icon);
        BgTool.setTextColorAndIcon(currentActivity, askIcon, R.string.text_icon_write_pen);

        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retrying after a failure always restarts from page 1.
                loadData(1);
            }
        });

    }

    /**
     * A hook that lets subclasses supply another ConsultNewsAdapter.
     */
    protected ConsultNewsAdapter createAdapter() {
        return new ConsultNewsAdapter(currentActivity);
    }

    @Override
    protected void afterViewInit() {
        // The stored value is in seconds, which is why it is multiplied by 1000 before formatting,
        // and it defaults to 0 when nothing is saved yet.
        lastUpdateTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(cacheKey, 0);
        if (refreshView != null) {
            String updateTime = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshView.setLastUpdatedLabel(updateTime);
        }
        // Starts the first load through the refresh view instead of calling loadData directly.
        refreshView.doPullRefreshing(true, 50);
    }

    /**
     * The nextPage parameter shadows the field: it is the page being requested, while the field is
     * only updated once a response arrives.
     */
    protected void loadData(final int nextPage) {
        loadingView.hideLoadingView();
        requestData(nextPage, new CmsSubscriber(currentActivity) {
            @Override
            public void onSuccess(Object obj) {
                handleResult((ConsultListDataEntity) obj);
            }

            public void handleResult(ConsultListDataEntity listData) {
                // Runs for every successful response, empty ones included, so the refresh
                // indicators stop and the refresh time is saved.
                finishRefresh();
                showFirstGuide();

                // The empty view is shown only when both the flash list and the news list are null
                // or empty on page 1. An empty later page stops scroll loading.
                if (listData == null || (isListEmpty(listData.getFlash()) && isListEmpty(getNewsList(listData)))) {
                    if (nextPage == 1) {
                        loadingView.showEmptyView();
                    } else {
                        refreshView.setHasMoreData(false);
                    }
                } else {
                    loadingView.hideLoadingView();
                    if (nextPage == 1) {
                        // Later pages are not stored, so the slide header and onSlideClick always
                        // refer to page 1.
                        PoaConsultListFragment.this.listData = listData;
                    }
                    List<ConsultNewsItem> pubList = getNewsList(listData);
                    // Page 1 rebuilds the slide header from flash, passes the list to
                    // onListLoaded and replaces the rows (refreshItems). Later pages are added.
                    if (nextPage == 1) {
                        // If a page-1 response has no flash list, the slide header keeps its
                        // previous slides.
                        if (listData.getFlash() != null) {
                            List<NewItem> newsList = new ArrayList<NewItem>();
                            for (ConsultNewsItem newsItem : listData.getFlash()) {
                                NewItem item = new NewItem();
                                item.setTitle(newsItem.getTitle());
                                item.setSiteid(newsItem.getSiteid());
                                // Each flash entry is copied into a new NewItem, with its icon
                                // used as the thumbnail.
                                item.setThumb(newsItem.getIcon());
                                newsList.add(item);
                            }
                            SlideNewsEntity slideNews = new SlideNewsEntity();
                            slideNews.setLists(newsList);
                            slideView.setSlideNews(slideNews);
                        }
                        onListLoaded(pubList);
                        adapter.refreshItems(pubList);
                    } else {
                        adapter.addItems(pubList);
                    }
                    if (listData.isNextpage()) {
                        // Requesting page 1 with a next page available sets the field to 2, and
                        // the next scroll load asks for page 2.
                        PoaConsultListFragment.this.nextPage = nextPage + 1;
                    } else {
                        refreshView.setHasMoreData(false);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failure on any page, not only page 1, shows the failed view. finishRefresh
                // also saves the refresh time here.
                finishRefresh();
                loadingView.showFailedView();
            }
        });
    }

    /**
     * A hook that decides which list in the response is shown as rows and checked for emptiness.
     */
    protected List<ConsultNewsItem> getNewsList(ConsultListDataEntity listData) {
        return listData.getData();
    }

    /**
     * Treats both null and a size of 0 as empty.
     */
    protected boolean isListEmpty(List<ConsultNewsItem> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Empty here. It is called with the page-1 list just before the adapter is refilled.
     */
    protected void onListLoaded(List<ConsultNewsItem> list) {

    }

    protected void showFirstGuide() {
        sendFirstGuideBroadcast();
    }

    protected void requestData(int nextPage, CmsSubscriber<ConsultListDataEntity> subscriber) {
        // The base request is not tied to an account, and asks for 15 entries per page.
        CTMediaCloudRequest.getInstance().requestPOAConsultList(nextPage, 15, ConsultListDataEntity.class, subscriber);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ask_questions_rl:
                // When the user is not logged in, the ask screen opens later through afterLogin,
                // once a successful login event of type ADD_POA_CONSULT arrives.
                if (requireLogin(LoginType.ADD_POA_CONSULT)) {
                    openAskActivity();
                }
                break;
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        ConsultNewsLauncher.launch(currentActivity, adapter.getItem(position), view);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        loadData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        loadData(nextPage);
    }

    protected void finishRefresh() {
        // Both states are completed because the response may answer either a pull-down or a scroll
        // load.
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        saveRefreshTime();
    }

    protected void saveRefreshTime() {
        String updateTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in whole seconds, so 5,500 ms becomes 5. afterViewInit multiplies it back to
        // milliseconds.
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(cacheKey, lastUpdateTime);
        refreshView.setLastUpdatedLabel(updateTime);
    }

    @Override
    public void onSlideClick(int position) {
        // position indexes the page 1 listData's flash list, which the slide header was built from
        // in the same order.
        if (listData != null && listData.getFlash() != null && listData.getFlash().size() > 0) {
            ConsultNewsItem pubNewsItem = listData.getFlash().get(position);
            NewsItemEntity entity = new NewsItemEntity();
            List<NewItem> newsItemList = new ArrayList<>();
            // This compiles because ConsultNewsItem is a NewItem. The detail screen receives a
            // one-item list starting at index 0.
            newsItemList.add(pubNewsItem);
            entity.setPosition(0);
            entity.setLists(newsItemList);
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", entity);
            ActivityUtils.startNewsDetailActivity(currentActivity, new Intent(), bundle, pubNewsItem, true);
        }
    }

    protected boolean requireLogin(LoginType loginType) {
        AccountEntity account = AccountUtils.getAccountEntity(currentActivity);
        // A missing account or an empty member id counts as logged out. The method then returns
        // false at once, while the dialog stays open on its own.
        if (account == null || StringUtils.isEmpty(account.getMemberid())) {
            DialogUtils.getInstance(currentActivity).createAlertDialog(null, getString(R.string.please_login), getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                @Override
                public void onPositiveClick(Dialog dialog, View view) {
                    dialog.dismiss();
                    // The login type goes to the login screen so that the login event sent
                    // afterwards can be matched in afterLogin.
                    ActivityUtils.startLoginActivity(currentActivity, loginType);
                }

                @Override
                public void onNegativeClick(Dialog dialog, View view) {
                    dialog.dismiss();
                }
            }).show();
            return false;
        }
        return true;
    }

    /**
     * Delivered on the main thread, so afterLogin can start an activity directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginAccountEntity loginEntity) {
        afterLogin(loginEntity);
    }

    public void afterLogin(LoginAccountEntity loginEntity) {
        // Failed logins and logins started for other purposes are ignored.
        if (loginEntity.isSuccess) {
            if (loginEntity.loginType == LoginType.ADD_POA_CONSULT) {
                openAskActivity();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        EventBus.getDefault().unregister(this);
    }

    protected void openAskActivity() {
        // Opens the edit screen with isConsult set to false.
        startActivity(new Intent(currentActivity, ConsultEditTabActivity.class).putExtra("isConsult",false));
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    protected void sendFirstGuideBroadcast() {
        // Uses a fixed preferences key instead of cacheKey, so every subclass shares the same
        // one-time flag. The broadcast is sent once, and then the flag is stored as false.
        firstVisit = XmlUtils.getInstance(currentActivity).getKeyBooleanValue("FIRST_POA_CONSULT", true);
        if (firstVisit) {
            Intent intent = new Intent(firstConsultAction);
            currentActivity.sendBroadcast(intent);
            XmlUtils.getInstance(currentActivity).saveKey("FIRST_POA_CONSULT", false);
        }
    }

}
