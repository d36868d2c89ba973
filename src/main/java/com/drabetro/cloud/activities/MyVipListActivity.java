/*
 * Shows a VIP account's personal page: header counts, recommended services, Q&A entry points, and
 * a tab strip whose tabs each host a PlatformHomeFragment2 in a ViewPager. loadPage fetches a
 * PlatformMainEntity in one of two modes: with the full loading overlay (first open, retry,
 * UpDataVipEvent) or silently behind the swipe refresh (pull gesture, or request 600 returning
 * OK). A successful response goes through refreshContent into bindMainEntity. Tabs and fragments
 * are built only on the first successful bind; later binds refresh the current fragment and reset
 * to tab 0. tabTitles, tabTextViews, tabIconViews and fragmentList are parallel lists indexed by
 * tab position.
 */
package com.drabetro.cloud.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.EventBus.UpDataVipEvent;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.navigation.ModuleNavigator;
import com.drabetro.cloud.navigation.ShareDialogs;
import com.drabetro.cloud.officialaccount.activity.PlatformQaHomeActivity;
import com.drabetro.cloud.officialaccount.adapter.PlatformFragmentAdapter;
import com.drabetro.cloud.officialaccount.entity.PlatformCategoryEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformMainEntity;
import com.drabetro.cloud.officialaccount.fragment.PlatformHomeFragment2;
import com.drabetro.cloud.officialaccount.views.OfficialAccountViewMyVip;
import com.drabetro.cloud.officialaccount.views.PublicPlatformNewsDetailTopView;
import com.drabetro.cloud.officialaccount.views.PublicPlatformRecommendServiceView;
import com.drabetro.cloud.officialaccount.views.ScrollLayout;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;
import com.drabetro.cloud.views.AutoHorizontalScrollView;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyVipListActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener, ViewPager.OnPageChangeListener, OfficialAccountViewMyVip.OnAttentionClickListener, PublicPlatformNewsDetailTopView.OnSubscribeClickListener, PublicPlatformRecommendServiceView.OnRecommendItemClickListener, ScrollLayout.OnTopViewStateChangedListener {
    private LoadingView loadingView;
    private PublicPlatformNewsDetailTopView topView;
    private OfficialAccountViewMyVip accountView;
    private AutoHorizontalScrollView categoryScrollView;
    private LinearLayout tabLayout;
    private ViewPager viewPager;
    /**
     * This is the same list instance handed to pagerAdapter in initView, so buildTabs appending to
     * it followed by notifyDataSetChanged is how pages appear in the pager.
     */
    private List<PlatformHomeFragment2> fragmentList = new ArrayList<>();
    private PlatformFragmentAdapter pagerAdapter;
    private List<String> tabTitles = new ArrayList<>();
    private List<TextView> tabTextViews = new ArrayList<>();
    private TextView qaView;
    /**
     * Index of the highlighted tab, written by selectTab; bindMainEntity uses it to pick which
     * fragment to refresh on reloads.
     */
    private int currentTab;
    private TextView qaIconView;
    private ImageView tabPublicIcon;
    private PublicPlatformRecommendServiceView recommendServiceView;
    private TextView questionsView;
    private TextView accountNameText;
    private TextView faqNumText;
    private TextView subscribeNumText;
    private TextView stationText;
    private PlatformDetailEntity platformDetail;
    /**
     * Starts as the logged-in account's id from initData and is replaced by the server's account
     * id on every bind. It feeds the page request, the Q&A intents and the account view.
     */
    private String accountId;
    private String memberId;
    private List<PlatformCategoryEntity> categoryList;
    private List<POAServiceEntity> serviceList;
    private int pendingTab = 0;
    private SwipeRefreshLayout swipeRefresh;
    private ScrollLayout scrollLayout;
    private View recommendLine;
    private OpenCmsClient cmsRequest;
    private ImageView userIcon;
    private PlatformMainEntity.ShareEntity shareEntity;
    /**
     * Per-tab indicator icons, one entry added per tab in buildTabs alongside tabTextViews, so
     * selectTab can index both lists with the same position.
     */
    private ArrayList<ImageView> tabIconViews = new ArrayList<>();

    @Override
    protected void initData(Bundle savedInstanceState) {
        memberId = AccountUtils.getMemberId(this);
        accountId = AccountUtils.getAccountEntity(this).getAccountId();

        // Guarded so a repeated initData does not register twice, which EventBus rejects with an
        // exception; the registration is undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) { // 如果未注册
            EventBus.getDefault().register(this);    // 注册eventBus
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleText("");

        //public platform news detail top view
        topView = (PublicPlatformNewsDetailTopView) findView(R.id.top_view);
        topView.setShowSubscribe(false);
        topView.setShowShare(true);
        // The share control is wired to this activity's onClick, which opens the bottom share
        // dialog only once share data has arrived.
        findView(R.id.share).setOnClickListener(this);
        topView.setOnSubscribeClickListener(this);
        topView.setBackgroundColor(getResources().getColor(R.color.color_0a78cd));
        topView.setVisibility(View.GONE);

        //setting the swipe refresh
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeColors(Color.BLUE, Color.RED, Color.GREEN, Color.GRAY);
        swipeRefresh.setOnRefreshListener(this);

        //scroll layout
        scrollLayout = (ScrollLayout) findView(R.id.platform_main_scroll);
        scrollLayout.setOnTopViewStateChanged(this);

        //recommend services
        recommendServiceView = (PublicPlatformRecommendServiceView) findView(R.id.recommend_services);
        recommendServiceView.setOnRecommendItemClick(this);
        recommendLine = findView(R.id.recommend_services_line);


        qaView = (TextView) findView(R.id.tv_qa);
        qaView.setOnClickListener(this);
        questionsView = (TextView) findView(R.id.tv_questions);
        questionsView.setOnClickListener(this);
        qaIconView = (TextView) findView(R.id.tv_qa_icon);
        BgTool.setTextColorAndIcon(this, qaIconView, R.string.text_icon_public_platform_ask, R.color.color_222222, true);

        //public platform account
        accountView = (OfficialAccountViewMyVip) findView(R.id.official_account_view);
        accountView.setOnAttentionClickListener(this);

        //tab menus
        categoryScrollView = (AutoHorizontalScrollView) findView(R.id.horizontal_menu);
        tabLayout = (LinearLayout) findView(R.id.tab_layout);


        //content pager
        viewPager = (ViewPager) findView(R.id.platform_viewpager);
        viewPager.addOnPageChangeListener(this);
        // The adapter wraps fragmentList while it is still empty; pages appear only after
        // buildTabs fills the list and notifies the adapter.
        pagerAdapter = new PlatformFragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);//给ViewPager设置适配器

        accountNameText = (TextView) findViewById(R.id.account_name_tv);
        faqNumText = (TextView) findViewById(R.id.faq_num_tv);
        subscribeNumText = (TextView) findViewById(R.id.subscribe_num_tv);
        stationText = (TextView) findViewById(R.id.station_tv);
        userIcon = (ImageView) findViewById(R.id.my_user_icon);
    }

    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // A retry after a failure reuses the overlay mode, so the failed state is replaced
                // by the loading animation again.
                loadPage(true);
            }
        });
        loadPage(true);
    }

    /**
     * MyVipSetingActivity posts this event after the description or the avatar is edited; here it
     * triggers a full reload with the overlay, delivered on the main thread because loadPage
     * touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpDataVipEvent event) {
        onUpdateVip(event);
    }

    public void onUpdateVip(UpDataVipEvent event) {
        loadPage(true);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The intent is built for every click, including share, but only the two Q&A cases start
        // it. They differ only in the "type" extra, "1" or "2".
        Intent intent = new Intent(MyVipListActivity.this, PlatformQaHomeActivity.class);
        intent.putExtra("accountid", accountId);
        switch (id) {
            case R.id.share:
                if (buildShareEntity() != null)
                    ShareDialogs.showBottomShareDialog(activity, buildShareEntity(), (FiveNewsDetailBottomView) null);
                break;
            case R.id.tv_qa:
                intent.putExtra("type", "1");
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
                // Only the Q&A entry records the click time, as epoch milliseconds stored as a
                // string under "lastTime".
                XmlUtils.getInstance(MyVipListActivity.this).saveKey("lastTime",
                        String.valueOf(Calendar.getInstance().getTimeInMillis()));
                break;
            case R.id.tv_questions:
                intent.putExtra("type", "2");
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the last bound response's share data into a NewsDetailEntity, with a fixed appId, for
     * the share dialog and topView. It returns null until a response carrying share data has been
     * bound.
     */
    private NewsDetailEntity buildShareEntity() {
        if (shareEntity == null)
            return null;

        NewsDetailEntity entity = new NewsDetailEntity();
        entity.setSummary(shareEntity.getDesc());
        entity.setShare_url(shareEntity.getUrl());
        entity.setShare_image(shareEntity.getAvater());
        entity.setTitle(shareEntity.getTitle());
        entity.appId = 308;

        return entity;
    }

    /**
     * Fills the page from one response. The order matters: shareEntity must be set before
     * bindDetail, and platformDetail must be set before buildTabs reads its account id.
     */
    private void bindMainEntity(PlatformMainEntity mainEntity) {
        accountNameText.setText(mainEntity.getAccount().getAccountName());
        faqNumText.setText("" + mainEntity.getAccount().getFaqNum());
        subscribeNumText.setText("" + mainEntity.getAccount().getSubscribeNum());
        stationText.setText(mainEntity.getAccount().getStation());

        if (mainEntity != null) {
            accountId = mainEntity.getAccount().getAccountId();
            if (mainEntity.getService() != null) {
                serviceList = mainEntity.getService().getList();
            }
        }
        shareEntity = mainEntity.getShare();
        bindDetail(mainEntity.getAccount());

        categoryList = mainEntity.getCategory();

        // Prepends a local "newest" tab. A server list of 3 categories yields 4 tabs, with server
        // category i at tab i+1. An empty server list leaves only this tab, which hides the strip
        // and its divider.
        PlatformCategoryEntity categoryEntity = new PlatformCategoryEntity(getResources().getString(R.string.newest));
        categoryList.add(0, categoryEntity);
        if (categoryList.size() == 1) {
            categoryScrollView.setVisibility(View.GONE);
            findView(R.id.solid_line).setVisibility(View.GONE);
        }
        // The divider above the recommended services shows only when the list has entries; the
        // view still receives the list, even when it is null or empty.
        if (serviceList != null && serviceList.size() > 0) {
            recommendLine.setVisibility(View.VISIBLE);
        } else {
            recommendLine.setVisibility(View.GONE);
        }
        recommendServiceView.setServiceList(serviceList);
        platformDetail = mainEntity.getAccount();
        if (platformDetail != null) {
            // Q&A entry is hidden when the account has no FAQ (isFaq 0) or is flagged with isblack
            // 1.
            if (platformDetail.getIsFaq() == 0 || mainEntity.getAccount().getIsblack() == 1) {
                qaView.setVisibility(View.GONE);
            } else {
                qaView.setVisibility(View.VISIBLE);
            }
            accountView.bindPlatform(platformDetail, false, accountId);
        }
        // Tabs are built once. On later loads fragmentList is non-empty, so only the fragment at
        // currentTab refreshes, and the tab set from the first response stays even if the
        // categories changed.
        if (fragmentList.size() > 0) {
            PlatformHomeFragment2 fragment2 = (PlatformHomeFragment2) pagerAdapter.getItem(currentTab);
            fragment2.refresh();

        } else {
            //tabs setting
            buildTabs();
            pagerAdapter.notifyDataSetChanged();
        }
        // After every bind the highlight and page go back to tab 0. selectTab with false does not
        // move the pager, so setCurrentItem does that explicitly.
        selectTab(0, false);
        viewPager.setCurrentItem(0);
    }

    private void bindDetail(PlatformDetailEntity detailEntity) {
        topView.setPlatformData(detailEntity, buildShareEntity());
    }

    private void buildTabs() {
        // Only the strip's views are cleared; the parallel lists are only appended to, and the
        // single call site runs this only while fragmentList is empty.
        tabLayout.removeAllViews();
        for (int i = 0; i < categoryList.size(); i++) {
            tabTitles.add(categoryList.get(i).getName());
            PlatformHomeFragment2 fragment2 = new PlatformHomeFragment2();
            fragment2.setShowLoading(true);
            Bundle bundle = new Bundle();
            // Each fragment learns its account and category through arguments; the "newest" tab
            // passes whatever category id its locally built entity carries.
            bundle.putString("accountId", platformDetail.getAccountId());
            bundle.putString("categoryId", categoryList.get(i).getCategory_id());
            bundle.putString("categoryName", categoryList.get(i).getName());
            fragment2.setArguments(bundle);
            fragmentList.add(fragment2);//添加子页面
            LinearLayout layout = (LinearLayout) LayoutInflater.from(MyVipListActivity.this).inflate(R.layout.menu_item, null);
            TextView textView = (TextView) layout.findViewById(R.id.tab_tv);
            LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.tab_item);
            // The field is overwritten on each pass and ends as the last tab's icon; the per-tab
            // icons are kept in tabIconViews.
            tabPublicIcon = (ImageView) layout.findViewById(R.id.tab_public);
            textView.setText(tabTitles.get(i));
            // A final copy of the loop index is needed so each click listener selects its own tab.
            final int index = i;
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index, true);
                }
            });
            tabLayout.addView(layout);
            tabTextViews.add(textView);
            tabIconViews.add(tabPublicIcon);
        }
    }

    /**
     * Highlights the tab at index with the theme color and shows its indicator icon. Other tabs
     * turn grey and their icons go INVISIBLE, so they keep their space. canScroll is true only for
     * tab taps. Swipes arrive through onPageSelected with false, because the pager is already on
     * that page. The loop runs over the tab view lists.
     */
    private void selectTab(int index, boolean canScroll) {
        currentTab = index;
        for (int i = 0; i < tabTextViews.size(); i++) {
            if (index == i) {
                if (canScroll) {
                    viewPager.setCurrentItem(index);
                }
                tabIconViews.get(i).setVisibility(View.VISIBLE);
                tabTextViews.get(i).setTextColor(ActivityUtils.getThemeColor(this));
                tabTextViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            } else {
                tabIconViews.get(i).setVisibility(View.INVISIBLE);
                tabTextViews.get(i).setTextColor(getResources().getColor(R.color.color_444444));
                tabTextViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
        }
    }


    private void openService(POAServiceEntity service) {
        // A service counts as local only when getLocal() is exactly 1; the name, source and
        // "Service" label go to ModuleNavigator.
        boolean local = service.getLocal() == 1;
        ModuleNavigator.openModule(this, service.getName(), service.getFrom(), local, "Service");
    }

    @Override
    public void onRefresh() {
        // A pull gesture uses the silent mode, so the spinner, not the overlay, shows progress and
        // must be stopped on every outcome.
        loadPage(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 600 reloads, silently; other codes and cancelled
        // results change nothing.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 600:
                loadPage(false);
                break;
        }
    }

    /**
     * showLoading picks the mode: true drives loadingView (overlay, failure screen), false drives
     * the swipe spinner and a toast on failure.
     */
    private void loadPage(final boolean showLoading) {
        if (showLoading) {
            // In overlay mode a second call while the overlay is already loading returns early, so
            // taps on retry or repeated events do not stack requests; silent mode has no such
            // guard.
            if (loadingView.isLoading()) return;
            loadingView.startLoading();
        }
        // Always asks for page 1 with 20 items. The returned handle is kept so onDestroy can
        // cancel a request still in flight.
        cmsRequest = CTMediaCloudRequest.getInstance().requestOAPersonalPage(
                memberId, 1, 20, accountId, "", PlatformMainEntity.class,
                new CmsSubscriber(this) {
                    @Override
                    public void onSuccess(Object returnObj) {
                        PlatformMainEntity mainEntity = (PlatformMainEntity) returnObj;
                        // A null body counts as failure: overlay mode shows the failed screen,
                        // silent mode stops the spinner and toasts.
                        if (mainEntity == null && showLoading) {
                            loadingView.showLoadFailed();
                        } else if (mainEntity == null) {
                            stopRefreshing();
                            ToastUtils.show(activity, activity.getResources().getString(R.string.platfom_refresh_fail));
                        }
                        loadingView.stopLoading();
                        if (mainEntity != null) {
                            // In silent mode the spinner stops only after a usable response;
                            // overlay mode never started it.
                            if (!showLoading) stopRefreshing();
                            refreshContent(mainEntity);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Network failure mirrors the null-body handling of onSuccess for each
                        // mode.
                        if (showLoading) {
                            loadingView.showLoadFailed();
                        } else {
                            stopRefreshing();
                            ToastUtils.show(activity, activity.getResources().getString(R.string.platfom_refresh_fail));
                        }
                    }
                }
        );
    }

    private void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Clears the previous response's lists before binding. If the new response has no service
     * block, serviceList stays the old, now empty list, so stale services are not shown and the
     * divider hides.
     */
    private void refreshContent(PlatformMainEntity mainEntity) {
        if (serviceList != null) {
            serviceList.clear();
        }
        if (categoryList != null) {
            categoryList.clear();
        }
        bindMainEntity(mainEntity);
    }

    @Override
    public void onRecommendItemClick(View view, int position) {
        // position indexes serviceList, the same list given to recommendServiceView in
        // bindMainEntity.
        openService(serviceList.get(position));
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // A swipe has already moved the pager, so only the tab highlight is updated.
        selectTab(i, false);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the last page request and the account view's requests so no callback touches
        // destroyed views, then drops the pager listener and the EventBus registration made in
        // initData.
        cancelApiRequest(cmsRequest);
        accountView.cancelPendingRequests();
        viewPager.removeOnPageChangeListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_my_vip_detail;
    }

    @Override
    public void onTopViewStateChanged(boolean goingUp, int maxY) {
        // Pull-to-refresh is enabled only when maxY is zero or below; otherwise the pull gesture
        // is left to the scroll layout.
        if (maxY <= 0)
            swipeRefresh.setEnabled(true);
        else
            swipeRefresh.setEnabled(false);

        // The top view's centre part shows while goingUp is true and stays INVISIBLE, keeping its
        // space, otherwise.
        if (goingUp)
            topView.setTopCenterVisibility(View.VISIBLE);
        else
            topView.setTopCenterVisibility(View.INVISIBLE);
    }

    @Override
    public void onAttentionChanged2(boolean subscribed) {
        if (subscribed)
            accountView.unsubscribe();
        else
            accountView.subscribe();
    }

    @Override
    public void onAttentionChanged(boolean subscribed) {
        // Mirrors the account view's subscription state into the top view.
        topView.setSubscribed(subscribed);
    }

}
