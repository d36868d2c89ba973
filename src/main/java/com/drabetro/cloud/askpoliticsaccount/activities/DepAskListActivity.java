/*
 * Shows one department's questions as a paged pull-to-refresh list and lets the user open an item
 * or start a new question. The list type, department id and area come from the launching intent
 * and are sent with every page request. Each non-null response is turned into PlatformItem rows. A
 * pull-down resets pageIndex to 1, which makes appendList clear the adapter, and updatePaging
 * advances the page after every non-null response. The ask button needs a stored member id and
 * "askkey", then a server allow-check, and only then opens the statement or question page
 * depending on whether "askstatement" is stored. A login event over EventBus fetches a new askkey
 * and saves it under the same preference key that checkLogin and onClick read.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.askpoliticsaccount.adapter.PlatformListAdapter;
import com.drabetro.cloud.askpoliticsaccount.entity.AskListEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.LoginEntity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.helper.ReadStatusHelper;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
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
 * Acts as its own refresh listener, load-more listener, click listener for the ask button and
 * item-click listener for the adapter.
 */
public class DepAskListActivity extends BaseFragmentActivity implements PullToRefreshBases.OnRefreshListener, BaseRecyclerViewAdapter.OnLoadMoreListener {
    protected TextView askQuestionIcon;
    protected RelativeLayout askQuestionsLayout;
    /**
     * Preference key under which the last successful refresh time is stored, in seconds.
     */
    protected String cacheKey;
    private OpenCmsClient allowSubRequest;
    private String area;
    private OpenCmsClient askKeyRequest;
    private PlatformListAdapter adapter;
    private String cityId;
    private String areaId;
    private String proId;
    private String areaName;
    private String cityName;
    private String deptypeName;
    private String deptypeId;
    private String cityLabel;
    private String deptName;
    private String deptType;
    private int deptId;
    private int listType;
    private LoadingView loadingView;
    /**
     * Set only by updatePaging; while it is still false, a scroll-triggered load just closes the
     * indicators instead of requesting.
     */
    private boolean hasMoreData;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private OpenCmsClient listRequest;
    private String entryType;
    /**
     * Seconds since the epoch, so it is multiplied by 1000 before formatting and divided by 1000
     * when saved.
     */
    private long lastFreshTime = 0;
    private TitleView titleView;
    /**
     * 1-based page number read at request time; a value of 1 means the next response replaces the
     * list instead of extending it.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.my_ask_question;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        cacheKey = "ask_list";
        // Read in seconds, matching how saveRefreshTime writes it.
        lastFreshTime = XmlUtils.getInstance(activity).getKeyLongValue(cacheKey, 0);
        // Every string extra falls back to "" when absent, so these fields hold empty strings
        // rather than null when passed on to requests and intents.
        area = getIntent().getStringExtra("area") != null ?
                getIntent().getStringExtra("area") : "";
        // Missing int extras default to 0.
        listType = getIntent().getIntExtra("list_type", 0);
        deptId = getIntent().getIntExtra("dept_id", 0);
        deptType = getIntent().getStringExtra("deptype") != null ?
                getIntent().getStringExtra("deptype") : "";
        deptName = getIntent().getStringExtra("dept_name") != null ?
                getIntent().getStringExtra("dept_name") : "";
        cityLabel = getIntent().getStringExtra("city") != null ?
                getIntent().getStringExtra("city") : "";
        deptypeId = getIntent().getStringExtra("deptypeID") != null ?
                getIntent().getStringExtra("deptypeID") : "";
        deptypeName = getIntent().getStringExtra("deptypeNme") != null ?
                getIntent().getStringExtra("deptypeNme") : "";
        cityName = getIntent().getStringExtra("cityNmae") != null ?
                getIntent().getStringExtra("cityNmae") : "";
        areaName = getIntent().getStringExtra("areaName") != null ?
                getIntent().getStringExtra("areaName") : "";
        entryType = getIntent().getStringExtra("type") != null ?
                getIntent().getStringExtra("type") : "";
        cityId = getIntent().getStringExtra("cityid") != null ?
                getIntent().getStringExtra("cityid") : "";
        areaId = getIntent().getStringExtra("areaid") != null ?
                getIntent().getStringExtra("areaid") : "";
        proId = getIntent().getStringExtra("proid") != null ?
                getIntent().getStringExtra("proid") : "";
        // EventBus throws if the same subscriber registers twice, so registration is guarded;
        // onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {

        TextView title = (TextView) findViewById(R.id.tittle);
        title.setVisibility(View.VISIBLE);
        title.setText(deptName);
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle("问政列表");
        loadingView = (LoadingView) findView(R.id.ask_politics_loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        refreshView = (PullToRefreshRecyclerView) findView(R.id.ask_politics);
        refreshView.setFooterBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView = refreshView.getRefreshableView();
        // Loading more is driven by scrolling to the footer rather than by pulling it.
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
        adapter = new PlatformListAdapter(activity);
        // Row taps arrive in onItemClick.
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        findView(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        askQuestionsLayout = (RelativeLayout) findView(R.id.ask_questions_rl);
        askQuestionsLayout.setVisibility(View.VISIBLE);
        // Taps on the floating button arrive in onClick.
        askQuestionsLayout.setOnClickListener(this);
        // 50dp by 50dp circle filled with the template's gradient theme color running left to
        // right.
        askQuestionsLayout.setBackground(ShapeUtils.createCircleGradientDrawable(getResources().getDimensionPixelSize(R.dimen.DIMEN_50DP), getResources()
                .getDimensionPixelSize(R.dimen.DIMEN_50DP), TemplateManager.getGradientThemeColor
                (activity), GradientDrawable.Orientation.LEFT_RIGHT));
        askQuestionIcon = (TextView) findView(R.id.ask_question_icon);
        BgTool.setTextColorAndIcon(activity, askQuestionIcon, R.string.text_icon_write_pen);

    }

    @Override
    protected void afterViewInit() {
        // Retry after a failure requests the current pageIndex again, because failed loads never
        // advance it.
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                loadAskList(listType, deptId, area);
            }
        });
        lastFreshTime = XmlUtils.getInstance(activity).getKeyLongValue(cacheKey, 0);
        if (refreshView != null) {
            // Stored seconds are converted back to milliseconds for the header label.
            String lastTime = TimerUtils.formatFreshDateTime(lastFreshTime * 1000);
            refreshView.setLastUpdatedLabel(lastTime);
        }
        // No other path here calls loadAskList before a refresh callback or a retry, so this
        // delayed pull-down refresh is what starts the first load.
        refreshView.doPullRefreshing(true, 50L);

    }


    /**
     * 获取问政列表list
     */
    private void loadAskList(int list_type, int deptId, String area) {
        // Only the newest request is kept, so onDestroy can cancel only that one.
        listRequest = CTMediaCloudRequest.getInstance().suglistbydept(list_type, deptId, area, pageIndex, pageSize, AskListEntity.class, new CmsSubscriber<AskListEntity>(activity) {
            @Override
            public void onSuccess(AskListEntity askListEntity) {
                handleResult(askListEntity);
            }

            @Override
            public void onFailure(String message) {
                // pageIndex is left unchanged, so a retry asks for the same page.
                finishRefresh(false);
                loadingView.loadFailed();
                ToastUtils.show(activity, getString(R.string.load_fail));
            }

            public void handleResult(AskListEntity result) {
                // A null body shows the empty state and leaves paging untouched.
                if (result == null) {
                    finishRefresh(false);
                    loadingView.loadNoData();
                    return;
                }
                // Success is shown even when the page has no rows; updatePaging then decides
                // whether more pages exist.
                loadingView.loadSuccess();
                finishRefresh(true);
                List<PlatformItem> list = new ArrayList<>();
                // A null app list gives an empty page instead of failing, because the null check
                // is part of the loop condition.
                for (int i = 0; result.app != null && i < result.app.size(); i++) {
                    PlatformItem item = new PlatformItem();
                    AskListEntity askListEntity = result.app.get(i);
                    item.setTitle(askListEntity.title);
                    item.setThumb(askListEntity.attachments);
                    item.setStatus_str(askListEntity.status_str);
                    item.setStatus(askListEntity.cstatus);
                    item.setTime(askListEntity.created_at);
                    item.setContentId(askListEntity.id);
                    list.add(item);
                }
                // appendList must run before updatePaging: it tests pageIndex == 1 to decide on
                // clearing. For example, after a pull-down sets 1, the response clears and refills
                // the list and pageIndex becomes 2, so the next scroll load requests page 2 and
                // appends.
                appendList(list);
                updatePaging(result);
            }

        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ask_questions_rl:
                // checkLogin shows a login prompt and returns false when the account or the stored
                // askkey is missing.
                if (checkLogin(LoginType.ADDCONSULT)) {
                    String key = XmlUtils.getInstance(activity).getKeyStringValue("askkey", "");
                    requestAllowSub(key);
                }
                break;
        }
    }

    private void requestAllowSub(String key) {
        // Only success matters: the response body is ignored and any successful reply opens the
        // ask page.
        allowSubRequest = CTMediaCloudRequest.getInstance().requestallowsubActity(key, AskListEntity.class,
                new CmsSubscriber<AskListEntity>(activity) {
                    @Override
                    public void onSuccess(AskListEntity entity) {
                        handleResult(entity);
                    }

                    @Override
                    public void onFailure(String message) {
                        // Passing false closes the refresh indicators without updating the stored
                        // refresh time.
                        finishRefresh(false);
                        ToastUtils.show(activity, message);
                    }

                    public void handleResult(AskListEntity entity) {
                        openAskPage();
                    }
                });
    }

    private void openAskPage() {
        // If no statement is stored, the statement page opens first; otherwise the question page
        // opens directly. Both intents carry the same extras.
        String statement = XmlUtils.getInstance(activity).getKeyStringValue("askstatement", "");
        if (StringUtils.isEmpty(statement)) {
            Intent intent = new Intent(activity, AskStatementActivity.class);
            intent.putExtra("deptype", deptType);
            intent.putExtra("dept_name", deptName);
            intent.putExtra("city", cityLabel);
            intent.putExtra("dept_id", deptId);
            intent.putExtra("area", area);
            intent.putExtra("cityID", deptypeId);
            intent.putExtra("cityNmae", cityName);
            intent.putExtra("deptypeName", deptypeName);
            intent.putExtra("deptypeID", deptypeId);
            intent.putExtra("areaName", areaName);
            intent.putExtra("type", entryType);
            intent.putExtra("cityid", cityId);
            intent.putExtra("areaid", areaId);
            intent.putExtra("proid", proId);
            startActivity(intent);
            // Applied right after startActivity so it sets the transition for the page just
            // opened.
            AnimationUtil.setActivityAnimation(activity, 0);
        } else {
            Intent intent = new Intent(activity, AskQuestionActivity.class);
            intent.putExtra("deptype", deptType);
            intent.putExtra("dept_name", deptName);
            intent.putExtra("city", cityLabel);
            intent.putExtra("dept_id", deptId);
            intent.putExtra("area", area);
            intent.putExtra("cityID", deptypeId);
            intent.putExtra("cityNmae", cityName);
            intent.putExtra("deptypeName", deptypeName);
            intent.putExtra("deptypeID", deptypeId);
            intent.putExtra("areaName", areaName);
            intent.putExtra("type", entryType);
            intent.putExtra("cityid", cityId);
            intent.putExtra("areaid", areaId);
            intent.putExtra("proid", proId);
            startActivity(intent);
            AnimationUtil.setActivityAnimation(activity, 0);
        }
    }

    /**
     * Delivered on the main thread, so the follow-up network call and any toast start from the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginAccountEntity accountEntity) {
        afterLogin(accountEntity);
    }

    public void afterLogin(LoginAccountEntity accountEntity) {
        // Only successful logins of type ADDCONSULT or LOGIN refresh the key. The ask flow is not
        // resumed, so the user must tap the button again.
        if (accountEntity.isSuccess && (accountEntity.loginType == LoginType.ADDCONSULT || accountEntity.loginType == LoginType.LOGIN)) {
            String memberId = AccountUtils.getMemberId(activity);
            requestAskKey(memberId);
        }
    }

    private void requestAskKey(String memberId) {
        askKeyRequest = CTMediaCloudRequest.getInstance().requestAskkey(memberId, LoginEntity.class, new CmsSubscriber<LoginEntity>(activity) {
            @Override
            public void onSuccess(LoginEntity loginEntity) {
                handleResult(loginEntity);
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.show(activity, getString(R.string.load_fail));
            }

            public void handleResult(LoginEntity result) {
                if (result != null) {
                    // The saved key is what checkLogin and onClick later read under "askkey".
                    String key = result.app.skey;
                    XmlUtils.getInstance(activity).saveKey("askkey", key);
                }
            }
        });
    }

    /**
     * Requires an account, a non-empty member id and a stored askkey. If any is missing it shows
     * the login dialog, forwards loginType to the login screen and returns false.
     */
    protected boolean checkLogin(LoginType loginType) {
        AccountEntity accountEntity = AccountUtils.getAccountEntity(activity);
        String key = XmlUtils.getInstance(activity).getKeyStringValue("askkey", "");
        if (accountEntity == null || StringUtils.isEmpty(accountEntity.getMemberid()) || StringUtils.isEmpty(key)) {
            DialogUtils.getInstance(activity).createAlertDialog(null, getString(R.string.please_login), getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                @Override
                public void onPositiveClick(Dialog dialog, View view) {
                    dialog.dismiss();
                    ActivityUtils.startLoginActivity(activity, loginType);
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

    @Override
    public void onPullDownToRefresh(PullToRefreshBases view) {
        //刷新
        pageIndex = 1;
        // Because pageIndex was reset just above, the response replaces the whole list.
        loadAskList(listType, deptId, area);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases view) {
        //加载更多
        if (hasMoreData) {
            loadAskList(listType, deptId, area);
        } else {
            // At the end of the data, both indicators are closed and the footer switches to its
            // no-more-data state without a request.
            refreshView.onPullDownRefreshComplete();
            refreshView.onPullUpRefreshComplete();
            refreshView.setHasMoreData(false);
        }
    }

    @Override
    public void onItemClick(int i, View view) {
        // Ignores taps while the adapter has no rows.
        if (adapter == null || adapter.getList() == null || adapter.getList().size() <= 0)
            return;
        PlatformItem entity = adapter.getList().get(i);
        // Marks the row read both on the model and on the view, using the key "PLATFORM" plus the
        // content id.
        entity.setIsReaded(1);
        ReadStatusHelper.markRead(activity, view, "PLATFORM" + entity.getContentId());
        openDetail(entity.getContentId());


    }


    private void openDetail(String id) {
        Intent intent = new Intent(activity, AskNewsDetailsActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /**
     * A null list leaves the adapter unchanged; page 1 replaces the current rows.
     */
    private void appendList(List<PlatformItem> list) {
        if (list != null) {
            if (pageIndex == 1) {
                adapter.clear();
            }
            adapter.appendToList(list);
        }
    }

    private void updatePaging(AskListEntity listResult) {
        // Any non-empty page counts as "more". The end is found by one extra request: with
        // pageSize 20, a last page of 5 rows still sets true, and only the next, empty response
        // sets false.
        if ((listResult.app != null) && (listResult.app.size() > 0)) {
            hasMoreData = true;
        } else {
            hasMoreData = false;
        }
        // Advances even for an empty page, so page numbers keep increasing after the end is
        // reached.
        pageIndex++;
        if (!hasMoreData) {
            refreshView.setHasMoreData(false);
        }
    }

    /**
     * Closes both the header and the footer, since the caller does not track which one started the
     * load.
     */
    private void finishRefresh(boolean success) {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (success) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        // The label uses milliseconds while the stored value is in seconds, matching the
        // conversion in afterViewInit.
        String lastTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastFreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(activity).saveKey(cacheKey, lastFreshTime);
        refreshView.setLastUpdatedLabel(lastTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels all three possible in-flight requests so their callbacks do not touch views
        // after destruction.
        cancelApiRequest(listRequest);
        cancelApiRequest(allowSubRequest);
        cancelApiRequest(askKeyRequest);
        // Pairs with the guarded register in initData.
        EventBus.getDefault().unregister(this);
    }
}
