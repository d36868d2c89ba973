package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.FragmentFactoryAdapter;
import com.drabetro.cloud.adapter.MenuPagerAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.fragments.WebFragment;
import com.drabetro.cloud.views.LoadingView;
import com.viewpagerindicator.TabPageIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;
import java.util.List;

/**
 * The home screen: one bottom tab per menu of the start configuration. A tab shows its menu's
 * children as pages, the fragment of each chosen by FragmentFactoryAdapter, under a bar of their
 * names when the menu has children. Without a stored configuration the screen waits for the one
 * the app is fetching. The extra "ask" opens the ask-politics page; a link to the address of a
 * link page opens that page's tab.
 */
public class HomeAppFiveActivity extends BaseFragmentActivity implements WebFragment.TabChangeListener, ViewPager.OnPageChangeListener {
    private static final List<Integer> ASK_APP_IDS = Arrays.asList(10002, 10015, 50000);
    private List<MenuEntity> menus;
    private ViewPager[] pagers;
    private int currentMenu = -1;
    private BaseFragment shownFragment;
    private LinearLayout tabBar;
    private FrameLayout pagesLayout;
    private TabPageIndicator indicator;
    private LoadingView loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.home_app_five;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        tabBar = findView(R.id.home_tab_bar);
        pagesLayout = findView(R.id.home_pages);
        indicator = findView(R.id.home_indicator);
        loadingView = findView(R.id.loading_view);
    }

    @Override
    protected void afterViewInit() {
        buildTabs();
    }

    /**
     * The start configuration the app fetched has been stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StartEntity entity) {
        if (menus.isEmpty()) {
            buildTabs();
        }
    }

    private void buildTabs() {
        menus = TemplateManager.getKitConfiguration(this);
        if (menus.isEmpty()) {
            loadingView.startLoading();
            return;
        }
        loadingView.stopLoading();
        pagers = new ViewPager[menus.size()];
        for (int i = 0; i < menus.size(); i++) {
            View tab = LayoutInflater.from(this).inflate(R.layout.home_tab_item, tabBar, false);
            ImageView icon = tab.findViewById(R.id.home_tab_icon);
            ActivityUtils.setMenuIcon(icon, menus.get(i));
            icon.setBackground(ActivityUtils.getMenuColorBg(this, menus.get(i).getIconcolor()));
            ((TextView) tab.findViewById(R.id.home_tab_name)).setText(menus.get(i).getName());
            tab.setTag(i);
            tab.setOnClickListener(this);
            tabBar.addView(tab);
        }
        showIntentPage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!menus.isEmpty()) {
            showIntentPage(intent);
        }
    }

    /**
     * With the extra "ask", the first ask-politics page; else the page on show, or the first.
     */
    private void showIntentPage(Intent intent) {
        if (intent.getStringExtra("ask") != null) {
            for (int m = 0; m < menus.size(); m++) {
                List<MenuChildEntity> children = menus.get(m).getSubmenu();
                for (int c = 0; children != null && c < children.size(); c++) {
                    if ("app".equals(children.get(c).getType()) && ASK_APP_IDS.contains(children.get(c).getAppid())) {
                        showPage(m, c);
                        return;
                    }
                }
            }
        }
        if (currentMenu < 0) {
            showPage(0, 0);
        }
    }

    /**
     * Shows the menu's tab, its pager made the first time, and on it the page.
     */
    private void showPage(int menu, int page) {
        if (menu != currentMenu) {
            if (currentMenu >= 0) {
                pagers[currentMenu].setVisibility(View.GONE);
            }
            currentMenu = menu;
            if (pagers[menu] == null) {
                pagers[menu] = createPager(menus.get(menu));
            }
            pagers[menu].setVisibility(View.VISIBLE);
            indicator.setViewPager(pagers[menu]);
            indicator.setVisibility(menus.get(menu).isHaschild() ? View.VISIBLE : View.GONE);
            for (int i = 0; i < tabBar.getChildCount(); i++) {
                tabBar.getChildAt(i).setSelected(i == menu);
                ((TextView) tabBar.getChildAt(i).findViewById(R.id.home_tab_name)).setTextColor(i == menu
                        ? ActivityUtils.getThemeColor(this) : getResources().getColor(R.color.base_text_read));
            }
        }
        pagers[menu].setCurrentItem(page);
        resumeShownPage();
    }

    private ViewPager createPager(MenuEntity menu) {
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        FragmentFactoryAdapter adapter = new FragmentFactoryAdapter(getSupportFragmentManager(), menu.getSubmenu(), menu.getName(), this);
        adapter.setMenuEntity(menu);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        pagesLayout.addView(pager, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return pager;
    }

    private MenuPagerAdapter currentAdapter() {
        return (MenuPagerAdapter) pagers[currentMenu].getAdapter();
    }

    /**
     * Tells the page now on show that its tab is resumed, and the one shown before that it is
     * paused. A page whose view is not made yet starts as it is made, and gets neither.
     */
    private void resumeShownPage() {
        int page = pagers[currentMenu].getCurrentItem();
        BaseFragment fragment = page < currentAdapter().getCount() ? currentAdapter().getFragment(page) : null;
        if (fragment != shownFragment) {
            if (shownFragment != null && shownFragment.getView() != null) {
                shownFragment.onTabPauseFragment();
            }
            shownFragment = fragment;
            if (fragment != null && fragment.getView() != null) {
                fragment.onTabResumeFragment();
            }
        }
    }

    /**
     * A tap on a bottom tab shows it; on the tab on show it loads its page again.
     */
    @Override
    public void onClick(View v) {
        int menu = (Integer) v.getTag();
        if (menu != currentMenu) {
            showPage(menu, pagers[menu] == null ? 0 : pagers[menu].getCurrentItem());
            return;
        }
        int page = pagers[menu].getCurrentItem();
        if (currentAdapter().isLinkPage(page)) {
            currentAdapter().reloadLinkPage(page);
        } else if (page < currentAdapter().getCount()) {
            currentAdapter().getFragment(page).reloadData();
        }
    }

    @Override
    public boolean changeTab(String url) {
        for (int m = 0; m < menus.size(); m++) {
            List<MenuChildEntity> children = menus.get(m).getSubmenu();
            for (int c = 0; children != null && c < children.size(); c++) {
                if ("link".equals(children.get(c).getType()) && url.equals(children.get(c).getUrl())) {
                    showPage(m, c);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onPageSelected(int position) {
        resumeShownPage();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
