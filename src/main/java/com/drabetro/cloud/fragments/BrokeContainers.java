/*
 * Hosts a tabbed pager of broke lists: setMenuData supplies the menu and settings, which initView
 * hands to the page adapter, and a tab header is inflated only when the menu has entries. The tab
 * indicator drives the pager, and each page change is passed to the parent tab fragment and to the
 * page being left. Menu updates arrive as EventBus events between afterViewInit and onDestroy.
 * Clicking the drop-down area opens a menu popup positioned under a marker line. setMenuData must
 * run before initView, since initView reads both values only once.
 */
package com.drabetro.cloud.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapters.BrokePageAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.EBBrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.views.BrokeMenuPopWindow;
import com.drabetro.cloud.views.SlideViewPager;
import com.cmstopcloud.librarys.utils.BgTool;
import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

public class BrokeContainers extends BaseFragment {
    private BrokeMenuEntity menuEntity;
    private NewsBrokeSettingItem settingsEntity;
    private SlideViewPager viewPager;
    private TextView dragText;
    private RelativeLayout dragView;
    private BrokePageAdapter pageAdapter;
    /**
     * Index of the selected page. During onPageSelected it still holds the old index until
     * refreshCurrentPage has run.
     */
    private int currentPage = 0;
    private View headerView;
    private TabPageIndicator tabIndicator;
    private ViewStub headerStub;
    /**
     * Marker view whose on-screen top edge positions the menu popup.
     */
    private View locationLine;

    public void setMenuData(BrokeMenuEntity menuEntity, NewsBrokeSettingItem settingsEntity) {
        this.menuEntity = menuEntity;
        this.settingsEntity = settingsEntity;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_frag_dragView:
                // The marker's global visible rect gives its top in window coordinates. That top
                // is passed to the popup along with the menu entries and the selected page, so the
                // popup opens just under the header.
                Rect frame = new Rect();
                locationLine.getGlobalVisibleRect(frame);
                BrokeMenuPopWindow popWindow = new BrokeMenuPopWindow(menuEntity.getList(), frame.top, currentActivity, currentPage);
                if (!popWindow.isPopShowing()) {
                    popWindow.showAtView(locationLine);

                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_broke_container;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {


    }

    @Override
    protected void initView(View view) {
        locationLine = findView(R.id.popwindow_location_line);
        viewPager = (SlideViewPager) findView(R.id.broke_containerpager);
        headerStub = (ViewStub) findView(R.id.broke_container_header);
        pageAdapter = new BrokePageAdapter(getChildFragmentManager());

        // The adapter is attached before its data is set. With a null menu it still receives the
        // nulls, and no header is created.
        viewPager.setAdapter(pageAdapter);
        pageAdapter.setData(menuEntity, settingsEntity);
        // Only a non-empty menu gets a tab header. Without it, tabIndicator and the drag views
        // stay null.
        if (menuEntity != null && menuEntity.getList().size() > 0) {
            headerView = headerStub.inflate();
            setupHeader(headerView);
        }

        currentPage = 0;

    }

    @Override
    protected void afterViewInit() {
        // Registers EBBrokeMenuUpdate by name as the handler for EBBrokeMenuEntity events;
        // onDestroy removes the registration.
        EventBus.getDefault().register(this, "EBBrokeMenuUpdate", EBBrokeMenuEntity.class);
    }

    /**
     * Type 1 replaces the menu's list (skipped if the new list is null), re-feeds the adapter,
     * redraws the tabs and selects the given position. Type 2 only selects a position, and other
     * types do nothing. The tabs are redrawn after setData so the indicator reads the new page
     * set.
     */
    public void EBBrokeMenuUpdate(EBBrokeMenuEntity ebMenu) {
        switch (ebMenu.type) {
            case 1:
                if (ebMenu.lists != null) {
                    menuEntity.setList(ebMenu.lists);
                    pageAdapter.setData(menuEntity, settingsEntity);
                    tabIndicator.notifyDataSetChanged();
                    tabIndicator.setCurrentItem(ebMenu.position);
                }
                break;
            case 2:
                tabIndicator.setCurrentItem(ebMenu.position);
                break;
        }
    }

    private void setupHeader(View view) {
        dragText = (TextView) findView(view, R.id.mfragedragview);
        dragView = (RelativeLayout) findView(view, R.id.rl_frag_dragView);
        dragView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(currentActivity, dragText, R.string.text_icon_drop_down, R.color.color_636363, true);
        dragText.setBackgroundColor(getResources().getColor(R.color.transparent));
        tabIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        // When the base class places the secondary nav on top and has a title height other than
        // -1, the header is forced to that exact height.
        if (secondNavIsTop && topTitleHeight != -1) {
            headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topTitleHeight));
        }
        tabIndicator.setTop(secondNavIsTop);
        // The indicator is bound to the pager, and page changes are reported through
        // PageChangeListener.
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new PageChangeListener());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void refreshCurrentPage() {
        // The bounds check guards against an index the adapter no longer has, for example after a
        // menu update shortens the list.
        if (pageAdapter != null && currentPage >= 0 && currentPage < pageAdapter.getCount()) {
            ((BrokeContent) pageAdapter.getItem(currentPage)).refreshAdapter();
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            ((BrokeTabFragment) getParentFragment()).setCurrentTab(arg0);
            // This runs before currentPage is updated, so it acts on the page being left. For
            // example, moving from tab 0 to tab 2 calls refreshAdapter on page 0 and then stores
            // 2.
            refreshCurrentPage();
            currentPage = arg0;
        }
    }
}
