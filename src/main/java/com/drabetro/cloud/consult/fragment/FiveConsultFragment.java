/*
 * Shows the government consult screen through a single FiveConsultTabView in place of the base
 * class's two title views, and puts the area list in a ConsultIndicatorFragment rather than the
 * base container. Once the start data loads, the tab view gets a start index from computeTabIndex,
 * and onTabChanged(true) then picks the content. Later tab view callbacks go through onTabChanged
 * into the same refreshTabs and switchTab flow as the base class. The overridden select and
 * refresh methods touch only the views this layout looks up.
 */
package com.drabetro.cloud.consult.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.consult.request.ConsultRequests;
import com.drabetro.cloud.consult.util.ConsultTitleUtils;
import com.drabetro.cloud.consult.view.FiveConsultTabView;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.fragments.WebFragment;
import com.drabetro.cloud.views.FillingTitleView;
import com.drabetro.cloud.views.LoadingView;
import com.cmstopcloud.librarys.utils.BgTool;

public class FiveConsultFragment extends GovernmentConsultFragment implements FiveConsultTabView.OnChangeTabListener {

    protected FiveConsultTabView tabView;
    protected TextView myConsultButton, consultNotesButton;

    @Override
    protected void initView(View view) {
        // Only these views are looked up. The base consultTitleView, departmentTitleView,
        // myConsultView, consultNotesView and centerTitleLayout stay unassigned, which is why the
        // title and refresh methods are overridden below.
        fillingTitleView = (FillingTitleView) findView(R.id.filling_title_view);
        tabView = findView(R.id.consult_tab_five);
        tabView.setOnChangeTabListener(this);
        titleBgLayout = findView(R.id.rl_government_title_bg);
        myConsultButton = findView(R.id.government_my_consult);
        consultNotesButton = findView(R.id.government_consult_notes);
        BgTool.setTextColorAndIcon(currentActivity, consultNotesButton, R.string.text_icon_search, R.color
                .color_333333, true);
        BgTool.setTextColorAndIcon(currentActivity, myConsultButton, R.string.text_icon_five_mine, R.color.color_333333,
                true);
        // The theme colour set here replaces the text colour passed to setTextColorAndIcon above.
        myConsultButton.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        consultNotesButton.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        // These buttons keep the base ids, so the base onClick handles them: my consult checks
        // login first, and notes opens the search screen with areaList.
        myConsultButton.setOnClickListener(this);
        consultNotesButton.setOnClickListener(this);
        firstView = findView(R.id.first_view);
        firstView.setOnClickListener(this);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // A retry restarts the whole flow from the start data.
                afterViewInit();
            }
        });
        closeView = findView(R.id.close_text);
        closeView.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        closeView.setOnClickListener(this);
        if (ActivityUtils.isHomeActivity(currentActivity)) {
            closeView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void afterViewInit() {
        // While a load is running, repeat calls such as retry taps return here, so no second
        // start-data request is sent.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.startLoading();
        titleBgLayout.setVisibility(View.VISIBLE);
        loadStartData();
    }

    @Override
    protected void loadStartData() {
        ConsultRequests.requestStartData(currentActivity, new rx.Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failure after data has already arrived leaves the screen as it is; only a
                // first failure shows the retry state.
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
                startData = object;
                startData.setPageSource(pageSource);
                loadingView.stopLoading();
                tabView.setVisibility(View.VISIBLE);
                // The tab view gets the consult title and the index from computeTabIndex, then
                // onTabChanged(true) chooses list or web content for the consult side.
                tabView.initTabs(ConsultTitleUtils.getConsultTitle(FiveConsultFragment.this), computeTabIndex(object));
                onTabChanged(true);
            }
        });

    }

    /**
     * Maps the column flags to the tab view's start index: no column gives 2, a column shown first
     * gives 1, any other case gives 0. For example, is_column 1 with column_first 0 returns 0.
     */
    protected int computeTabIndex(ConsultStartDataEntity startData) {
        if (startData.getIs_column() == 0) {
            return 2;
        } else {
            if (startData.getColumn_first() == 1) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    protected void showTabFragment() {
        // Same flow as the base version, but the list is a ConsultIndicatorFragment tagged with
        // its own class name, and it also gets the consult title as an argument.
        BaseFragment fragment = (BaseFragment) childFragmentManager.findFragmentByTag(ConsultIndicatorFragment.class.getName());
        if (fragment == null) {
            // Without the areas a container would stay empty, so a jump that comes first waits
            // for them.
            if (areaItems == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("title", ConsultTitleUtils.getConsultTitle(this));
            fragment = new ConsultIndicatorFragment();
            fragment.setArguments(bundle);
            ((ConsultIndicatorFragment) fragment).setData(areaItems, startData);
        }
        // A pending jump moves the container to that tab before it is shown and is cleared after
        // use.
        if (pendingTabIndex != 0) {
            ((ConsultIndicatorFragment) fragment).setCurrentPosition(pendingTabIndex);
            pendingTabIndex = 0;
        }
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            transaction.add(R.id.brokentab_content, fragment, ConsultIndicatorFragment.class.getName());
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

    @Override
    protected void switchTab(int position, int result) {
        // Children are cached under the position string, so each position is built once and then
        // only hidden and shown. Position 0 takes areaItems as they are at that moment, which is
        // null before the first area response; other positions load the column url, or an empty
        // url when there is no start data.
        BaseFragment fragment = (BaseFragment) childFragmentManager.findFragmentByTag("" + position);
        if (fragment == null) {
            Bundle bundle = new Bundle();
            if (position == 0) {
                fragment = new ConsultIndicatorFragment();
                ((ConsultIndicatorFragment) fragment).setData(areaItems, startData);
                bundle.putString("title", ConsultTitleUtils.getConsultTitle(this));
                bundle.putInt("result", result);
                fragment.setArguments(bundle);
            } else {
                fragment = new WebFragment();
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
        // commit is asynchronous and nothing executes it here, unlike in showTabFragment, so
        // reloadData may run before the transaction applies.
        transaction.commit();
        currentFragment = fragment;
        currentFragment.reloadData();
    }

    @Override
    protected void selectConsultTab() {
        // The buttons stay hidden unless refreshTabs takes the list branch and shows them again.
        myConsultButton.setVisibility(View.INVISIBLE);
        consultNotesButton.setVisibility(View.INVISIBLE);
        refreshTabs(true);
    }

    @Override
    protected void selectDepartmentTab() {
        myConsultButton.setVisibility(View.INVISIBLE);
        consultNotesButton.setVisibility(View.INVISIBLE);
        refreshTabs(false);
    }

    @Override
    protected void refreshTabs(boolean isConsult) {
        if ((isDepartmentMode() && isConsult) ||
                (!isDepartmentMode() && !isConsult)) {
            if (!loadingView.isLoading()) {
                loadingView.startLoading();
            }
            loadingView.setVisibility(View.VISIBLE);
            myConsultButton.setVisibility(View.VISIBLE);
            consultNotesButton.setVisibility(View.VISIBLE);
            loadAreaList();
        } else {
            cancelApiRequest(areaRequest);
            loadingView.setVisibility(View.GONE);
            titleBgLayout.setVisibility(View.VISIBLE);
            // position 0 is the consult list, 1 the column web page
            switchTab(1, 0);
        }
    }

    @Override
    public void onTabChanged(boolean isConsult) {
        if (isConsult) {
            selectConsultTab();
            switchTab(isDepartmentMode() ? 0 : 1, 0);
        } else {
            selectDepartmentTab();
            switchTab(isDepartmentMode() ? 1 : 0, 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult_five;
    }
}
