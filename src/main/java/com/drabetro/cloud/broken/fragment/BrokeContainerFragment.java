/*
 * Hosts the report channel pages in a SlideViewPager, with a tab indicator header and a drop-down
 * button that opens BrokeMenuPopup. setData has to run before the view is created, because
 * initView hands the menu and settings to the pager adapter. EventBus EBBrokeMenuEntity events
 * update the pages: type 1 replaces the channel list and rebuilds the pages, and type 2 only
 * switches the tab. Page selections are reported to the parent BrokeTabFragment and kept in
 * currentPage, which is passed to the popup.
 */
package com.drabetro.cloud.broken.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.adapter.BrokePagerAdapter;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.EBBrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.broken.views.BrokeMenuPopup;
import com.drabetro.cloud.views.SlideViewPager;
import com.cmstopcloud.librarys.utils.BgTool;
import com.viewpagerindicator.TabPageIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrokeContainerFragment extends BaseFragment {
    private SlideViewPager viewPager;
    private TabPageIndicator indicator;
    private View headerView;
    private ViewStub headerStub;
    private BrokePagerAdapter pagerAdapter;
    private BrokeMenuEntity menu;
    private NewsBrokeSettingItem settingItem;
    private TextView titleView;
    private RelativeLayout dragView;
    private View locationLine;
    /**
     * Updated by PageChangeListener and passed to the popup so it knows the current channel.
     */
    private int currentPage = 0;

    public void setData(BrokeMenuEntity menu, NewsBrokeSettingItem settingItem) {
        this.menu = menu;
        this.settingItem = settingItem;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_frag_dragView) {
            // The popup is placed using the top of the anchor line's on-screen visible rectangle.
            Rect rect = new Rect();
            locationLine.getGlobalVisibleRect(rect);
            BrokeMenuPopup popup = new BrokeMenuPopup(this.menu.getList(), rect.top, currentActivity, currentPage);
            // A new popup is built on every click, so this check looks at that fresh instance.
            if (!popup.isMenuShowing()) {
                popup.showMenu(locationLine);
            }
        }

    }

    @Override
    protected void initView(View view) {
        locationLine = findView(R.id.popwindow_location_line);
        viewPager = (SlideViewPager) findView(R.id.broke_containerpager);
        headerStub = (ViewStub) findView(R.id.broke_container_header);
        pagerAdapter = new BrokePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setData(menu, settingItem);
        // The header is inflated only when there is at least one channel; otherwise indicator
        // stays null and EBBrokeMenuUpdate cannot be used.
        if (menu != null && menu.getList().size() > 0) {
            headerView = headerStub.inflate();
            setupHeader(headerView);
        }
        currentPage = 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void afterViewInit() {
        // EventBus rejects a second registration of the same subscriber, so registration is
        // checked first; onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBBrokeMenuEntity menuEntity) {
        EBBrokeMenuUpdate(menuEntity);
    }

    public void EBBrokeMenuUpdate(EBBrokeMenuEntity entity) {
        switch (entity.type) {
            case 1:
                if (entity.lists != null) {
                    // Case 1 replaces the channel list in place, rebuilds every page, then
                    // refreshes the tabs and selects the given position.
                    menu.setList(entity.lists);
                    pagerAdapter.setData(menu, settingItem);
                    indicator.notifyDataSetChanged();
                    indicator.setCurrentItem(entity.position);
                }
                break;
            case 2:
                // Case 2 only moves to an existing tab and leaves the pages as they are.
                indicator.setCurrentItem(entity.position);
                break;
        }
    }

    private void setupHeader(View headerView) {
        titleView = (TextView) findView(headerView, R.id.mfragedragview);
        dragView = (RelativeLayout) findView(headerView, R.id.rl_frag_dragView);
        dragView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(currentActivity, titleView, R.string.text_icon_drop_down);// 下拉箭头
        titleView.setBackgroundColor(getResources().getColor(R.color.transparent));
        indicator = (TabPageIndicator) headerView.findViewById(R.id.indicator);
        // The header gets a fixed height only when the second navigation is on top and a height is
        // known; -1 counts as no height.
        if (secondNavIsTop && topTitleHeight != -1) {
            headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topTitleHeight));
        }
        indicator.setTop(secondNavIsTop);
        // Linking the indicator to the pager keeps tabs and pages in step, and the listener set
        // next receives page selections through the indicator.
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new PageChangeListener());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_broke_container;
    }

    /**
     * Hands the reload on to the report list on show (the tab asks after a new report).
     */
    @Override
    public void reloadData() {
        // For a page already added, instantiateItem returns the existing fragment, so the reload
        // reaches the visible channel list.
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            ((BaseFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).reloadData();
        }
    }

    /**
     * Reports the selected page to the parent BrokeTabFragment and keeps currentPage up to date;
     * the parent must be a BrokeTabFragment for the cast to work.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            ((BrokeTabFragment) getParentFragment()).setSelectedPosition(position);
            currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }
}
