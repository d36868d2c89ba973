/*
 * Builds a home screen made of a pull-to-refresh list with three header views above it: a search
 * layout, a slide carousel and an eight-cell category grid. A refresh sets page to 1 and calls
 * requestAskList. Each successful response is turned into PlatformItem rows, advances page, and
 * then requests the menu's news list, which refills the carousel. Category taps open other
 * activities. Two of them first call checkLogin, which needs an account member id and a stored
 * "askkey" value. That value is fetched after an EventBus login event and kept in XmlUtils
 * storage.
 */
package com.drabetro.cloud.askpoliticsaccount.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.askpoliticsaccount.activities.AskNewsDetailsActivity;
import com.drabetro.cloud.askpoliticsaccount.activities.AskQuestionActivity;
import com.drabetro.cloud.askpoliticsaccount.activities.AskRankActivity;
import com.drabetro.cloud.askpoliticsaccount.activities.AskStatementActivity;
import com.drabetro.cloud.askpoliticsaccount.activities.DepartmentListActivity;
import com.drabetro.cloud.askpoliticsaccount.activities.MyAskActivity;
import com.drabetro.cloud.askpoliticsaccount.activities.ThreeCommonActivity;
import com.drabetro.cloud.askpoliticsaccount.adapter.AskCategoryAdapter;
import com.drabetro.cloud.askpoliticsaccount.adapter.PlatformListAdapter;
import com.drabetro.cloud.askpoliticsaccount.entity.AskCategroyEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.AskListEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.LoginEntity;
import com.drabetro.cloud.askpoliticsaccount.view.AskSlideView;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.helper.ReadStatusHelper;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.listener.OnSlideTouchListener;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.ScrollViewGridView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.listener.OnLoadMoreListener;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Category grid taps arrive through onItemClick, carousel taps through onSlideItemClick, refreshes
 * through onRefresh and scroll-to-end loads through onLoadMore.
 */
public class AskPoliticsHomeFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnSlideTouchListener, PullToRefreshBases.OnRefreshListener, OnLoadMoreListener {
    /**
     * Handles for outstanding requests, kept so onDestroy can cancel all four through
     * cancelApiRequest.
     */
    private OpenCmsClient homeRequest, pendingRequest, askKeyRequest, allowSubRequest;
    /**
     * Seconds since the epoch. It is read from storage under the key id and multiplied by 1000 to
     * build the label; saveRefreshTime divides the millisecond clock by 1000 before storing.
     */
    private long lastUpdateTime = 0;
    /**
     * 1-based number of the page the next list request asks for. onRefresh resets it to 1 and
     * onAskListLoaded increments it after each successful response.
     */
    private int page = 1;

    private MenuChildEntity menuEntity;

    private PullToRefreshRecyclerView refreshView;
    private RecyclerViewWithHeaderFooter listView;
    private PlatformListAdapter adapter;
    /**
     * Set from the last response and checked by onLoadMore before it issues another request.
     */
    private boolean hasMoreData;
    private String pageSource;
    private LoadingView loadingView;
    private AskCategoryAdapter categoryAdapter;
    /**
     * Eight entries whose order must match the cases 0 to 7 in onItemClick, because that switch
     * goes by grid position rather than by entry.
     */
    private List<AskCategroyEntity> categories = new ArrayList<>();
    private ScrollViewGridView categoryGrid;
    protected BaseSlideNewsView slideView;
    private SlideNewsEntity slideNews;

    /**
     * Used as the page size of the question list and also of the news request that fills the
     * carousel.
     */
    private int pageSize = 20;
    /**
     * Menu id as text, used as the storage key for the last refresh time. It stays null when the
     * arguments carry no entity.
     */
    private String id;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // getArguments() must be non-null, and "entity" must hold a MenuChildEntity or be absent;
        // anything else fails the cast.
        menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        if (menuEntity != null){
            id = String.valueOf(menuEntity.getMenuid());
        }
        pageSource = getArguments().getString("pageSource");
        // 监听登录状态变化
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ask_politics_fragment;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView(View view) {
        loadingView = findView(R.id.ask_politics_loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        refreshView = findView(R.id.ask_politics);
        refreshView.setFooterBackgroundColor( getResources().getColor(R.color.color_ffffff));
        listView = refreshView.getRefreshableView();
        // Pull-up loading is off; reaching the end by scrolling is what triggers onLoadMore.
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(listView, imageLoader, true, true));
        adapter = new PlatformListAdapter(currentActivity);
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        findView(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));

        initHeader();
    }

    /**
     * Adds three header views, which sit above the list rows in this order: search layout, slide
     * view wrapped in a LinearLayout, and category grid. The grid's taps are routed to this
     * fragment's onItemClick.
     */
    private void initHeader(){
        View view = LayoutInflater.from(currentActivity).inflate(R.layout.ask_search_view_five, null);
        listView.addHeaderView(view);

        slideView = new AskSlideView(currentActivity);
        slideView.setSingleTouchListener(this);
        LinearLayout slidlayout = new LinearLayout(currentActivity);
        slidlayout.addView(slideView);
        listView.addHeaderView(slidlayout);


        View categoryView = LayoutInflater.from(currentActivity).inflate(R.layout.ask_politics_head, null);
        categoryGrid = categoryView.findViewById(R.id.ask_cateryoy_grid);
        // Colour value 0 is fully transparent, so tapping a grid cell draws no selection
        // highlight.
        categoryGrid.setSelector(new ColorDrawable(0));
        categoryGrid.setOnItemClickListener(this);
        listView.addHeaderView(categoryView);
    }

    @Override
    protected void afterViewInit() {
        // Retry from the failed state re-sends requestAskList with the current page value.
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                requestAskList();
            }
        });
        // Defaults to 0 when nothing has been stored for this menu id yet.
        lastUpdateTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(id, 0);
        if (refreshView != null) {
            // Stored value is in seconds; the formatter is given milliseconds.
            String label = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshView.setLastUpdatedLabel(label);
        }
        refreshView.startRefreshing(true, 50);
        // Fills the categories list and gives the grid its adapter. The list is only appended to,
        // so it is expected to run once per view.
        initCategories();
    }
    @Override
    public void onRefresh(PullToRefreshBases refreshView) {
        // Back to page 1, so appendItems will clear the old rows before adding the new ones.
        page = 1;
        requestAskList();

    }

    /*
      初始化类别列表
     */
    private void initCategories(){
        // Each entry's url field holds a drawable resource id, not an address, and the adapter
        // draws it as the cell icon.
        AskCategroyEntity entity = new AskCategroyEntity();
        entity.name = "我要问政";
        entity.url = R.drawable._s_icon_wywz;
        categories.add(entity);

        AskCategroyEntity entity1 = new AskCategroyEntity();
        entity1.name = "部门列表";
        entity1.url = R.drawable._s_icon_bmlb;
        categories.add(entity1);

        AskCategroyEntity entity2 = new AskCategroyEntity();
        entity2.name = "满意度排行";
        entity2.url = R.drawable._s_icon_mydph;
        categories.add(entity2);

        AskCategroyEntity entity3 = new AskCategroyEntity();
        entity3.name = "回复率排行";
        entity3.url = R.drawable._s_icon_hflph;
        categories.add(entity3);

        AskCategroyEntity entity4 = new AskCategroyEntity();
        entity4.name = "问政新闻";
        entity4.url = R.drawable._s_icon_wzxw;
        categories.add(entity4);

        AskCategroyEntity entity5 = new AskCategroyEntity();
        entity5.name = "问政报告";
        entity5.url = R.drawable._s_con_wzbg;
        categories.add(entity5);

        AskCategroyEntity entity6 = new AskCategroyEntity();
        entity6.name = "每日回复";
        entity6.url = R.drawable._s_icon_mrhf;
        categories.add(entity6);

        AskCategroyEntity entity7 = new AskCategroyEntity();
        entity7.name = "我的问政";
        entity7.url = R.drawable._s_icon_gdly;
        categories.add(entity7);

        categoryAdapter = new AskCategoryAdapter(getContext(), categories);
        categoryGrid.setAdapter(categoryAdapter);
    }

    /**
     * 加载组更多数据
     *
     * @param refreshView The originating view.
     */
    @Override
    public void onLoadMore(PullToRefreshBases refreshView) {
        // When the previous response was empty, no request is sent; the indicators are stopped and
        // the footer is marked as having no more data.
        if (hasMoreData) {
            requestAskList();
        } else {
            this.refreshView.finishPullDownRefresh();
            this.refreshView.finishPullUpRefresh();
            this.refreshView.setHasMoreData(false);
        }


    }

    // 加载数据
    private void requestAskList() {
        // Requests page `page` with pageSize items. The handle is kept so onDestroy can cancel it.
        homeRequest = CTMediaCloudRequest.getInstance().requestAskHomeActity(page, pageSize, AskListEntity.class, new CmsSubscriber<AskListEntity>(currentActivity) {
            @Override
            public void onSuccess(AskListEntity entity) {
                showAskList(entity);
            }

            @Override
            public void onFailure(String message) {
                // Failure stops both indicators without saving a refresh time, then shows the
                // failed state, whose retry calls requestAskList again.
                finishRefresh(false);
                loadingView.showFailed();
                ToastUtils.show(getContext(), getString(R.string.load_fail));
            }


            public void showAskList(AskListEntity entity){
                // A null response is shown as the empty state rather than as a failure, and page
                // is not advanced.
                if (entity == null) {
                    finishRefresh(false);
                    loadingView.showEmpty();
                    return;
                }
                loadingView.showSuccess();
                finishRefresh(true);
                List<PlatformItem> platformItemList = new ArrayList<PlatformItem>();
                // A missing app list counts as zero items, so the loop is skipped and an empty
                // list is passed on.
                int count = entity.app == null ? 0 : entity.app.size();
                for (int i = 0; i < count; i ++){
                    PlatformItem item = new PlatformItem();
                    AskListEntity askItem = entity.app.get(i);
                    item.setTitle(askItem.title);
                    item.setThumb(askItem.attachments);
                    item.setStatus_str(askItem.status_str);
                    item.setStatus(askItem.cstatus);
                    item.setTime(askItem.updated_at);
                    // The content id later drives both the read marker and the detail page in
                    // onPlatformItemClick.
                    item.setContentId(askItem.id);
                    platformItemList.add(item);
                }
                // Order matters. appendItems runs while page still holds the page just loaded, so
                // a refresh (page 1) clears old rows. Only then does onAskListLoaded increment
                // page. Example: refresh loads page 1, rows are replaced and page becomes 2; the
                // next load-more asks for page 2 and appends.
                appendItems(platformItemList);
                onAskListLoaded(entity);
                // Runs after every successful page, load-more pages included, so the carousel is
                // re-requested and rebound each time.
                requestNewsList(currentActivity, menuEntity);
            }
        });
    }


    /**
     * 加载更多请求成功后处理数据集
     */
    private void onAskListLoaded(AskListEntity listEntity) {
        // Any non-empty page counts as "more". Example: a last page of 5 items out of 20 still
        // sets true; the following request returns 0 items, which turns it off and marks the
        // footer done. page is incremented even for that empty response.
        hasMoreData = listEntity.app != null && listEntity.app.size() > 0;
        ++page;
        if (!hasMoreData) {
            refreshView.setHasMoreData(false);
        }

    }

    private void appendItems(List<PlatformItem> data) {
        if (data != null) {
            // Only the first page replaces the adapter contents; later pages are appended.
            if (page == 1) {
                adapter.clear();
            }
            adapter.appendList(data);
        }
    }

    /**
     * 刷新完成处理视图
     */
    private void finishRefresh(boolean needSaveTime) {
        // Both indicators are finished whichever direction started the load, so one method serves
        // refresh and load-more.
        refreshView.finishPullDownRefresh();
        refreshView.finishPullUpRefresh();
        // Only successful loads update the stored time and the label.
        if (needSaveTime) {
            saveRefreshTime();
        }
    }

    /**
     * 保存刷新时间
     */
    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastUpdateTime = System.currentTimeMillis() / 1000;
        // Stored per menu id, so afterViewInit can show this menu's last refresh time on the next
        // visit.
        XmlUtils.getInstance(currentActivity).saveKey(id, lastUpdateTime);
        refreshView.setLastUpdatedLabel(label);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests still in flight are cancelled through the base class before this fragment stops
        // receiving login events.
        cancelApiRequest(homeRequest);
        cancelApiRequest(pendingRequest);
        cancelApiRequest(askKeyRequest);
        cancelApiRequest(allowSubRequest);

        // Pairs with the guarded register in initData.
        EventBus.getDefault().unregister(this);
    }
    /**
     * 点击item后打开问政平台具体信息列表
     * @param id
     */
    private void openNewsDetail(String id) {
        // The target activity gets the content id under the extra "id".
        Intent intent = new Intent(currentActivity , AskNewsDetailsActivity.class);
        intent.putExtra("id" , id);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity , 0);
    }
    /**
     * 问政平台item监听事件
     * @param position
     * @param view
     */
    @Override
    public void onPlatformItemClick(int position, View view) {
        // Does nothing when the adapter has no rows. position is used directly as an index into
        // the adapter list.
        if (adapter != null && adapter.getList() != null && adapter.getList().size() > 0){
            PlatformItem item = adapter.getList().get(position);
            // The item is marked read in memory and through ReadStatusHelper under "PLATFORM" plus
            // its content id. Example: content id "42" gives the key "PLATFORM42".
            item.setIsReaded(1);
            ReadStatusHelper.markRead(currentActivity, view, "PLATFORM" + item.getContentId());
            openNewsDetail(item.getContentId());
        }
    }

    /**
     * item 点击事件监听
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AskCategroyEntity entity = categories.get(position);
        switch (position){
            case 0:
                // Case 0: after checkLogin passes, the stored askkey value (read into a variable
                // named memberid) is sent to requestAllowSub. Only a successful reply opens the
                // question or statement page.
                if (checkLogin(LoginType.ADDCONSULT)){
                    // 判断是否开通问政咨询
                    String memberid = XmlUtils.getInstance(currentActivity).getKeyStringValue("askkey", "");
                    requestAllowSub(memberid);
                }
                break;
            case 1:
                // Passes the whole menu entity on under "itemEntity".
                Intent intent = new Intent(currentActivity, DepartmentListActivity.class);
                intent.putExtra("itemEntity", menuEntity);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(getContext(), 0);
                break;
            case 2:
                // Cases 2 and 3 open the same AskRankActivity and differ only in the "tittle"
                // extra.
                Intent intent1 = new Intent(currentActivity, AskRankActivity.class);
                intent1.putExtra("tittle", "满意度排行");
                startActivity(intent1);
                AnimationUtil.setActivityAnimation(getContext(), 0);
                break;
            case 3:
                Intent intent2 = new Intent(currentActivity, AskRankActivity.class);
                intent2.putExtra("tittle", "回复率排行");
                startActivity(intent2);
                AnimationUtil.setActivityAnimation(getContext(), 0);
                break;
            case 4:
                // Cases 4 to 6 open ThreeCommonActivity, each with a title and a fixed numeric
                // "contentid".
                Intent intent3 = new Intent(currentActivity, ThreeCommonActivity.class);
                intent3.putExtra("tittle", "问政新闻");
                intent3.putExtra("contentid", 253);
                startActivity(intent3);
                AnimationUtil.setActivityAnimation(getContext(), 0);
                break;
            case 5:
                Intent intent4 = new Intent(currentActivity, ThreeCommonActivity.class);
                intent4.putExtra("tittle", "问政报告");
                intent4.putExtra("contentid", 258);
                startActivity(intent4);
                AnimationUtil.setActivityAnimation(getContext(), 0);
                break;
            case 6:
                Intent intent5 = new Intent(currentActivity, ThreeCommonActivity.class);
                intent5.putExtra("tittle", "每日回复");
                intent5.putExtra("contentid", 259);
                startActivity(intent5);
                AnimationUtil.setActivityAnimation(getContext(), 0);
                break;
            case 7:
                // Case 7 uses the same login check as case 0 but opens MyAskActivity with no
                // server permission request.
                if (checkLogin(LoginType.ADDCONSULT)){
                    startActivity(new Intent(currentActivity, MyAskActivity.class));
                    AnimationUtil.setActivityAnimation(getContext(), 0);
                }
                break;
        }

    }

    /**
     * Rebuilds slideNews from the response's slide list and rebinds slideView, replacing whatever
     * the carousel showed before.
     */
    private void requestNewsList(Context context, MenuChildEntity itemEntity) {
        int lastmemberid = 248;
        // Slider and content ids are passed as null when the menu entity lacks them. itemEntity
        // itself is used without a null check. The slides come with the menu's first page (page
        // here would be the question list's next page).
        CTMediaCloudRequest.getInstance().requestNewsListData(String.valueOf(lastmemberid), 1, pageSize, itemEntity.getSiteid() + "", itemEntity.getSlider() == null ? null : itemEntity.getSlider().getId() + "", itemEntity.getContent() == null ? null : itemEntity.getContent().getId() + "", AccountUtils.getMemberId(context), LocationUtils.getInstance().getAreas(), MenuListEntity.class, new CmsSubscriber<MenuListEntity>(context) {
            @Override
            public void onSuccess(MenuListEntity model) {
                handleNewsList(model);
            }

            @Override
            public void onFailure(String message) {
                // On failure only the refresh indicators are stopped; the carousel keeps its
                // previous slides.
                finishRefresh(false);
            }

            public void handleNewsList(MenuListEntity model){
                // A new SlideNewsEntity is created for each response, so onSlideItemClick always
                // indexes the list that was bound last.
                slideNews = new SlideNewsEntity();
                slideNews.setLists(model.getSlide().getLists());
                slideView.bindSlide(slideNews);

            }
        });
    }


    /**
     * The response body is not inspected: any success leads to openAskPage, and a failure shows
     * the server's message as a toast.
     */
    private void requestAllowSub(String askkey) {
        allowSubRequest = CTMediaCloudRequest.getInstance().requestallowsubActity(askkey, AskListEntity.class, new CmsSubscriber<AskListEntity>(currentActivity) {
            @Override
            public void onSuccess(AskListEntity listEntity) {
                handleAllowSub(listEntity);
            }

            @Override
            public void onFailure(String message) {
                finishRefresh(false);
                ToastUtils.show(getContext(), message);
            }

            public void handleAllowSub(AskListEntity listEntity){
                openAskPage();
            }
        });
    }

    /**
     * Called after login. It fetches the skey and stores it under "askkey", the key checkLogin and
     * category case 0 read. A null response leaves the stored value unchanged, and a failure only
     * shows a toast.
     */
    private void requestAskKey(String memberid){
        askKeyRequest =  CTMediaCloudRequest.getInstance().requestAskkey(memberid, LoginEntity.class, new CmsSubscriber<LoginEntity>(currentActivity) {
            @Override
            public void onSuccess(LoginEntity listEntity) {
                saveAskKey(listEntity);
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.show(getContext(), getString(R.string.load_fail));
            }

            public void saveAskKey(LoginEntity entity){
                if (entity != null){
                    String askkey = entity.app.skey;
                    XmlUtils.getInstance(currentActivity).saveKey("askkey", askkey);
                }
            }
        });
    }


    /**
     * Passes only when all three values are present. Otherwise it shows a dialog whose login
     * button starts the login activity with the given loginType. It returns false right away, so
     * the tapped action is not resumed after login; the user must tap again once afterLogin has
     * stored the askkey.
     */
    protected boolean checkLogin(final LoginType loginType) {
        AccountEntity accountEntity = AccountUtils.getAccountEntity(currentActivity);
        String skey = XmlUtils.getInstance(currentActivity).getKeyStringValue("askkey", "");
        // 1、accountEntity 不为空
        // 2、membderId 不为空
        // 3、askkey 不为空
        if (accountEntity == null || StringUtils.isEmpty(accountEntity.getMemberid()) || StringUtils.isEmpty(skey)) {
            DialogUtils.getInstance(currentActivity).createAlertDialog(null, getString(R.string.please_login), getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                @Override
                public void onPositiveClick(Dialog dialog, View v) {
                    dialog.dismiss();
                    ActivityUtils.startLoginActivity(currentActivity, loginType);
                }

                @Override
                public void onNegativeClick(Dialog dialog, View v) {
                    dialog.dismiss();
                }
            }).show();
            return false;
        }
        return true;
    }

    /**
     * 改变登录/注销状态，需要通过eventbus告知
     *
     * @see LoginAccountEntity
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginAccountEntity eventEntity) {
        afterLogin(eventEntity);
    }

    /**
     * 登录之后获取问政key
     */
    public void afterLogin(LoginAccountEntity eventEntity) {
        // Only successful logins of type ADDCONSULT or LOGIN trigger the askkey fetch; other types
        // and failed logins are ignored.
        if (eventEntity.isSuccess && (eventEntity.loginType == LoginType.ADDCONSULT || eventEntity.loginType == LoginType.LOGIN)) {
            String memberid = AccountUtils.getMemberId(currentActivity);
            requestAskKey(memberid);
        }
    }

    /**
     * 判断是否需要签署声明
     */
    private void openAskPage(){
        // An empty "askstatement" value means the statement page opens first; any non-empty value
        // goes straight to the question page.
        String estate = XmlUtils.getInstance(currentActivity).getKeyStringValue("askstatement", "");
        if (StringUtils.isEmpty(estate)){
            // 进入声明页
            Intent intent = new Intent(currentActivity , AskStatementActivity.class);
            startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity , 0);
        }else {
            // 直接进入问政界面
            Intent intent = new Intent(currentActivity , AskQuestionActivity.class);
            startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity , 0);
        }
    }


    @Override
    public void onSlideItemClick(int i) {
        // i indexes the last bound slide list. The chosen item is wrapped in a one-item list with
        // position 0, so the detail activity receives only that slide.
        if (slideNews != null && slideNews.getLists().size() > 0){
            NewItem item = slideNews.getLists().get(i);
            NewsItemEntity newsItemEntity = new NewsItemEntity();
            List<NewItem> lists = new ArrayList<>();
            lists.add(item);
            newsItemEntity.setPosition(0);
            newsItemEntity.setLists(lists);
            Bundle params = new Bundle();
            params.putSerializable("entity", newsItemEntity);
            Intent intent = new Intent();
            ActivityUtils.startNewsDetailActivity(currentActivity, intent, params, item, true);
        }
    }
}
