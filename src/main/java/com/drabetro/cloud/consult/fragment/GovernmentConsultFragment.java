/*
 * Hosts the consult screen, where a two-part title switches between the consult area list and a
 * column web page, each held as a child fragment. afterViewInit loads the start data, whose column
 * flags decide through isDepartmentMode which side holds the list. Choosing a side calls
 * refreshTabs, which either loads the areas and shows the list container through showTabFragment,
 * or cancels that load and shows the web page through switchTab. EventBus events reopen my
 * consults after login and make the list jump to a submitted result's tab, and a broadcast reveals
 * the firstView overlay. Requests are cancelled on pause and on destroy.
 */
package com.drabetro.cloud.consult.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.consult.activity.MyConsultTwoActivity;
import com.drabetro.cloud.consult.activity.SearchConsultActivity;
import com.drabetro.cloud.consult.request.ConsultRequests;
import com.drabetro.cloud.consult.util.ConsultTitleUtils;
import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.consult.entity.ConsultAreaListEntity;
import com.drabetro.cloud.consult.entity.SubmitConsultResult;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.fragments.WebFragment;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.FillingTitleView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GovernmentConsultFragment extends BaseFragment {

    protected TextView consultTitleView;

    protected TextView departmentTitleView;
    protected TextView consultNotesView;
    protected TextView myConsultView;

    protected TextView closeView;
    protected RelativeLayout titleBgLayout;

    protected BaseFragment currentFragment;
    protected FillingTitleView fillingTitleView;

    protected View firstView;
    protected LoadingView loadingView;

    protected FragmentManager childFragmentManager;

    protected String pageSource;

    /**
     * Tab the list container jumps to on the next showTabFragment; 0 means no jump, and the value
     * is reset to 0 after use.
     */
    protected int pendingTabIndex = 0;
    protected ConsultStartDataEntity startData;
    /**
     * Holds the parsed areas, or null when the response had none, plus pageSource; it is passed to
     * the search screen.
     */
    protected ConsultAreaListEntity areaList;
    /**
     * Fixed entries followed by the server areas; it stays null until buildAreaItems first runs,
     * and showTabFragment checks for that.
     */
    protected List<ConsultAreaItemEntity> areaItems;
    protected LinearLayout centerTitleLayout;

    /**
     * Kept so the area load can be cancelled when the web side is chosen, on pause and on destroy.
     */
    protected OpenCmsClient areaRequest;
    protected OpenCmsClient secondaryRequest;

    protected boolean inSecondMenu = false;

    private Drawable titleBackground;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult2_new;
    }

    @Override
    public void onClick(View v) {
        // A title click first selects a side, then shows position 0 when that side holds the list
        // in the current mode, otherwise position 1.
        switch (v.getId()) {
            case R.id.close_text:
                currentActivity.finish();
                break;
            case R.id.consult_tv_title:
                selectConsultTab();
                switchTab(isDepartmentMode() ? 0 : 1, 0);
                break;
            case R.id.department_tv_title:
                selectDepartmentTab();
                switchTab(isDepartmentMode() ? 1 : 0, 0);
                break;
            case R.id.government_my_consult:
                // Without a logged-in account a login prompt opens instead, and afterLogin opens
                // the screen once the login event arrives.
                if (!ensureLogin()) {
                    return;
                }
                Intent intent = new Intent(currentActivity, MyConsultTwoActivity.class);
                intent.putExtra("startData", startData);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                break;
            case R.id.government_consult_notes:
                intent = new Intent(currentActivity, SearchConsultActivity.class);
                intent.putExtra("areaList", areaList);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(currentActivity, 1);
                break;
            // Hides the overlay that consultReceiver shows.
            case R.id.first_view:
                firstView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            inSecondMenu = getArguments().getBoolean("isInSecondMenu", false);
        }
        // Checked first because EventBus throws when the same subscriber registers twice;
        // onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        areaList = new ConsultAreaListEntity();
        childFragmentManager = getChildFragmentManager();
        // consultReceiver is a field initialised when the object is constructed, so it already
        // exists when this runs.
        registerFirstReceiver();
        if (getArguments() != null) {
            pageSource = getArguments().getString("pageSource");
        }
        areaList.setPageSource(pageSource);
    }

    @Override
    protected void initView(View rootView) {
        fillingTitleView = (FillingTitleView) findView(R.id.filling_title_view);
        centerTitleLayout = findView(R.id.center_title_ll);
        // Built once and kept in titleBackground so updateTitleStyle can restore it after clearing
        // it.
        titleBackground = ShapeUtils.createRectangleGradientDrawableWithBorder(getResources().getDimensionPixelOffset
                        (R.dimen.DIMEN_2DP), getResources().getColor(R.color.color_ffffff), ActivityUtils
                        .getThemeColor(currentActivity),
                getResources().getDimensionPixelOffset(R.dimen.DIMEN_1DP));
        centerTitleLayout.setBackground(titleBackground);
        titleBgLayout = findView(R.id.rl_government_title_bg);
        titleBgLayout.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
        consultTitleView = findView(R.id.consult_tv_title);
        departmentTitleView = findView(R.id.department_tv_title);
        myConsultView = findView(R.id.government_my_consult);
        consultNotesView = findView(R.id.government_consult_notes);
        BgTool.setTextColorAndIcon(currentActivity, consultNotesView, R.string.text_icon_search, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(currentActivity, myConsultView, R.string.text_icon_five_mine, R.color.color_ffffff, true);
        consultTitleView.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        consultTitleView.setOnClickListener(this);
        departmentTitleView.setOnClickListener(this);
        myConsultView.setOnClickListener(this);
        consultNotesView.setOnClickListener(this);
        firstView = findView(R.id.first_view);
        firstView.setOnClickListener(this);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                afterViewInit();
            }
        });
        closeView = findView(R.id.close_text);
        closeView.setOnClickListener(this);
        // On the home activity the close button is hidden; elsewhere a tap on it finishes the
        // activity.
        if (ActivityUtils.isHomeActivity(currentActivity)) {
            closeView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void afterViewInit() {
        // Returns early while loading, so retry taps or repeat calls do not send another
        // start-data request.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.startLoading();
        titleBgLayout.setVisibility(View.VISIBLE);
        loadStartData();
    }

    protected void loadStartData() {
        ConsultRequests.requestStartData(currentActivity, new rx.Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // An error after data has already arrived keeps the screen. Only a first failure
                // shows the retry state, and its click calls afterViewInit again.
                if (startData == null) {
                    loadingView.showLoadFailed();
                }
            }

            @Override
            public void onNext(Object o) {
                handleStartData((ConsultStartDataEntity) o);
            }

            public void handleStartData(ConsultStartDataEntity object) {
                if (object == null) {
                    loadingView.showNoData();
                    return;
                }
                // Stored before selectConsultTab runs, because isDepartmentMode, updateTitleStyle
                // and the area handler all read it.
                startData = object;
                startData.setPageSource(pageSource);
                loadingView.stopLoading();
                centerTitleLayout.setVisibility(View.VISIBLE);
                selectConsultTab();
            }
        });
    }

    protected void loadAreaList() {
        // The returned client goes into areaRequest so that refreshTabs, the pause callbacks and
        // onDestroy can cancel it.
        areaRequest = CTMediaCloudRequest.getInstance().requestConsultMainAreaList(String.class, new CmsSubscriber
                (currentActivity) {
            @Override
            public void onSuccess(Object object) {
                handleResponse((String) object);
            }

            public void handleResponse(String object) {
                // Without start data buildAreaItems cannot run, so the no-data state is shown
                // instead.
                if (startData == null) {
                    loadingView.showNoData();
                    return;
                }
                BaseResultEntity result;
                List<ConsultAreaItemEntity> itemList = null;
                try {
                    result = FastJsonTools.createJsonBean(object, BaseResultEntity.class);
                    // Areas are read only when state is true and both data and area are present;
                    // otherwise itemList stays null and only the fixed entries are built.
                    if (result.isState() && result.getData() != null && result.getData().getArea() != null) {
                        itemList = FastJsonTools.createJsonToListBean(result.getData().getArea(),
                                ConsultAreaItemEntity.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error takes the failure path, which shows the list with only the
                    // fixed entries.
                    onFailure(e.getMessage());
                    return;
                }
                // Set even when null, so the search screen sees the latest result.
                areaList.setAreas(itemList);
                // Server areas are appended only for style 1 with at least one area. For example,
                // style 0 with five areas still yields only the fixed entries.
                if (itemList != null && itemList.size() > 0 && startData.getStyle() == 1) {
                    buildAreaItems(itemList);
                } else {
                    buildAreaItems(null);
                }
                loadingView.stopLoading();
                showTabFragment();
            }

            @Override
            public void onFailure(String message) {
                // A failed request still leaves loading and shows the list, built from the fixed
                // entries alone.
                loadingView.stopLoading();
                buildAreaItems(null);
                showTabFragment();
            }
        });
    }

    /**
     * Rebuilds areaItems in place: the list is created once, then cleared and refilled rather than
     * replaced. The order is newest (list_type 1) at index 0, then the forced entry (list_type 2)
     * at 1 when is_force is set, then rank (list_type 3), then the given areas. For example,
     * forced with three areas gives six entries with rank at 2, and unforced with null gives two
     * entries with rank at 1. It reads startData, which must be set.
     */
    protected void buildAreaItems(List<ConsultAreaItemEntity> items) {
        if (areaItems == null) {
            areaItems = new ArrayList<>();
        }
        areaItems.clear();
        ConsultAreaItemEntity entity = new ConsultAreaItemEntity();
        entity.setName(currentActivity.getString(R.string.newest));
        entity.setSiteid(Integer.parseInt("10001"));
        entity.setList_type(1);
        areaItems.add(0, entity);

        if (startData.isIs_force()) {
            entity = new ConsultAreaItemEntity();
            entity.setName(currentActivity.getString(R.string.isforced));
            entity.setSiteid(Integer.parseInt("10001"));
            entity.setList_type(2);
            areaItems.add(1, entity);
        }

        entity = new ConsultAreaItemEntity();
        entity.setName(currentActivity.getString(R.string.rank));
        entity.setSiteid(Integer.parseInt("10001"));
        entity.setList_type(3);
        // Rank goes right after the forced entry when there is one (index 2), otherwise right
        // after newest (index 1).
        areaItems.add(startData.isIs_force() ? 2 : 1, entity);

        if (null != items) {
            areaItems.addAll(items);
        }
    }

    protected void showTabFragment() {
        // Looks the list container up by its class-name tag, so repeated calls reuse one instance.
        // It is a different child from the one switchTab tags with "0".
        BaseFragment fragment = (BaseFragment) childFragmentManager.findFragmentByTag(ConsultContainerFragment.class.getName());
        if (fragment == null) {
            // Without the areas a container would stay empty, so a jump that comes first waits
            // for them.
            if (areaItems == null) {
                return;
            }
            fragment = new ConsultContainerFragment();
            ((ConsultContainerFragment) fragment).setData(areaItems, startData);
        }
        // A pending jump moves the container to that tab before it is shown. The index is then
        // cleared so the next call shows the container normally.
        if (pendingTabIndex != 0) {
            ((ConsultContainerFragment) fragment).setCurrentPosition(pendingTabIndex);
            pendingTabIndex = 0;
        }
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // Added only once; later calls just hide the current child and show this one.
        if (!fragment.isAdded()) {
            transaction.add(R.id.brokentab_content, fragment, ConsultContainerFragment.class.getName());
        }
        if (currentFragment == null) {
            transaction.show(fragment);
        } else {
            transaction.hide(currentFragment).show(fragment);
        }
        transaction.commit();
        // The container's pager must be built before its tab resume applies a jump.
        childFragmentManager.executePendingTransactions();
        currentFragment = fragment;
        currentFragment.onTabResumeFragment();
    }

    /**
     * Returns true when the stored account has a non-empty member id. Otherwise it shows a login
     * prompt and returns false. The prompt's login button starts login with type MYCONSULT, which
     * afterLogin matches so that my consults opens after a successful login.
     */
    protected boolean ensureLogin() {
        AccountEntity entity = AccountUtils.getAccountEntity(currentActivity);
        if (entity == null || StringUtils.isEmpty(entity.getMemberid())) {
            DialogUtils.getInstance(currentActivity).createAlertDialog(null, getString(R.string.please_login),
                    getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View view) {
                            dialog.dismiss();
                            ActivityUtils.startLoginActivity(currentActivity, LoginType.MYCONSULT);
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
            return false;
        } else {
            return true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginAccountEntity entity) {
        afterLogin(entity);
    }

    public void afterLogin(LoginAccountEntity entity) {
        // Continues only for a successful login of type MYCONSULT, the type that ensureLogin's
        // prompt passes.
        if (entity.isSuccess && entity.loginType == LoginType.MYCONSULT) {
            Intent intent = new Intent(currentActivity, MyConsultTwoActivity.class);
            intent.putExtra("startData", startData);
            startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        }
    }

    protected void registerFirstReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("first_consult");
        // Registered on the activity and unregistered in onDestroy.
        currentActivity.registerReceiver(consultReceiver, filter);
    }

    protected BroadcastReceiver consultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intentSub) {
            if (intentSub.getAction().equals("first_consult")) {
                firstView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 切换标签页
     *
     * @param position
     */
    protected void switchTab(int position, int result) {
        // Children are cached under the position string, so each position is built once and
        // reused. Position 0 is a ConsultContainerFragment carrying the result argument; any other
        // position is a WebFragment for the column url, or an empty url when there is no start
        // data.
        BaseFragment fragment = (BaseFragment) childFragmentManager.findFragmentByTag("" + position);
        if (fragment == null) {
            if (position == 0) {
                fragment = new ConsultContainerFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("result", result);
                fragment.setArguments(bundle);
            } else {
                fragment = new WebFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", startData != null ? startData.getColumn_url() : "");
                fragment.setArguments(bundle);
            }
        }
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            transaction.add(R.id.brokentab_content, fragment, "" + position);
        }
        if (currentFragment == null) {
            transaction.show(fragment);
        } else {
            transaction.hide(currentFragment).show(fragment);
        }
        // commit is asynchronous and nothing executes it here, so reloadData may run before the
        // transaction applies.
        transaction.commit();
        currentFragment = fragment;
        currentFragment.reloadData();
    }

    /**
     * Highlights the first title and clears the second. The labels swap with the mode: in
     * department mode the first title shows the consult title and the second the department label,
     * otherwise the reverse. Both buttons stay hidden unless refreshTabs takes the list branch.
     */
    protected void selectConsultTab() {
        departmentTitleView.setBackgroundDrawable(null);
        departmentTitleView.setTextColor(currentActivity.getResources().getColor(R.color.color_ffffff));
        consultTitleView.setBackgroundResource(R.drawable.white_consult_header);
        consultTitleView.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        consultTitleView.setText(isDepartmentMode() ? ConsultTitleUtils.getConsultTitle(this) : currentActivity.getString(R.string
                .department));
        departmentTitleView.setText(isDepartmentMode() ? currentActivity.getString(R.string.department) :
                ConsultTitleUtils.getConsultTitle(this));
        myConsultView.setVisibility(View.INVISIBLE);
        consultNotesView.setVisibility(View.INVISIBLE);
        refreshTabs(true);
    }

    /**
     * Only moves the highlight; the labels that selectConsultTab set stay as they are.
     */
    protected void selectDepartmentTab() {
        consultTitleView.setBackgroundDrawable(null);
        consultTitleView.setTextColor(currentActivity.getResources().getColor(R.color.color_ffffff));
        departmentTitleView.setBackgroundResource(R.drawable.white_consult_header);
        departmentTitleView.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        myConsultView.setVisibility(View.INVISIBLE);
        consultNotesView.setVisibility(View.INVISIBLE);
        refreshTabs(false);
    }

    protected void refreshTabs(boolean isConsult) {
        // Brings the title style in line with the current start data before the content is chosen.
        updateTitleStyle();
        // True when isDepartmentMode equals isConsult, meaning the chosen side holds the list. For
        // example, with no start data department mode is true, so the first title loads areas and
        // the second shows the web page.
        if ((isDepartmentMode() && isConsult) ||
                (!isDepartmentMode() && !isConsult)) {
            if (!loadingView.isLoading()) {
                loadingView.startLoading();
            }
            loadingView.setVisibility(View.VISIBLE);
            myConsultView.setVisibility(View.VISIBLE);
            consultNotesView.setVisibility(View.VISIBLE);
            loadAreaList();
        } else {
            // A running area load is dropped so that its response, which ends in showTabFragment,
            // cannot replace the web page with the list.
            cancelApiRequest(areaRequest);
            loadingView.setVisibility(View.GONE);
            titleBgLayout.setVisibility(View.VISIBLE);
            // position 0 is the consult list, 1 the column web page
            switchTab(1, 0);
        }
    }

    protected void updateTitleStyle() {
        // Single-title style when there is no usable column, that is, start data is missing,
        // is_column is 0 or the column url is empty. The department title is then hidden, and the
        // consult title turns opaque white (-1) with no background. Otherwise both titles show on
        // the bordered background.
        if (startData == null || startData.getIs_column() == 0 || StringUtils.isEmpty(startData.getColumn_url())) {
            centerTitleLayout.setBackgroundDrawable(null);
            departmentTitleView.setVisibility(View.GONE);
            consultTitleView.setTextColor(-1);
            consultTitleView.setBackgroundDrawable(null);
        } else {
            centerTitleLayout.setBackground(titleBackground);
            departmentTitleView.setVisibility(View.VISIBLE);
            consultTitleView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SubmitConsultResult entity) {
        toRankList(entity);
    }

    public void toRankList(SubmitConsultResult entity) {
        // A null event shows the container without a jump, as does a result of 0, because
        // showTabFragment skips a zero index.
        if (entity != null) {
            pendingTabIndex = entity.getResult();
        }
        showTabFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus and receiver registrations made in initData and cancels any
        // outstanding requests.
        EventBus.getDefault().unregister(this);
        currentActivity.unregisterReceiver(consultReceiver);
        cancelApiRequest(areaRequest);
        cancelApiRequest(secondaryRequest);
    }

    protected boolean isDepartmentMode() {
        // False only when start data has is_column 1 and column_first 1, that is, when the column
        // comes first and the first title shows the web page. Missing start data counts as
        // department mode.
        return null == startData || startData.getIs_column() != 1 || startData.getColumn_first() != 1;
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        // Cancels pending requests when the tab is left; onFragmentPause does the same when the
        // fragment pauses.
        cancelApiRequest(secondaryRequest);
        cancelApiRequest(areaRequest);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        cancelApiRequest(secondaryRequest);
        cancelApiRequest(areaRequest);
    }
}
