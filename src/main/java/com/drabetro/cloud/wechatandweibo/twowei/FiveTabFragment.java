/*
 * Builds a Weibo/WeChat screen whose title bar is a FiveConsultTabView instead of two title text
 * views, and whose layout comes from getTabLayoutId when navigation is shown. After the base class
 * loads the config, setupTitleLayout puts one or both list fragments into the ViewPager according
 * to the showwb/showwx flags. currentPosition keeps the tab view and the pager in step:
 * onPageSelected moves the tab highlight after a swipe, and onTabChanged moves the pager after a
 * tab tap.
 */
package com.drabetro.cloud.wechatandweibo.twowei;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.consult.view.FiveConsultTabView;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.ArrayList;

public class FiveTabFragment extends TwoWeiFragment implements ViewPager.OnPageChangeListener, FiveConsultTabView.OnChangeTabListener {
    protected FiveConsultTabView tabView;

    @Override
    protected void setupTitleLayout() {
        closeText = (TextView) findView(R.id.close_text);
        closeText.setVisibility(View.GONE);
        closeText.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        closeText.setOnClickListener(this);
        tabView = (FiveConsultTabView) findView(R.id.five_title_tab);
        tabView.setOnChangeTabListener(this);
        viewPager = (ViewPager) findView(R.id.twowei_vp);
        twowei_title_right = (TextView) findView(R.id.twowei_title_right);
        BgTool.setTextBgIcon(currentActivity, twowei_title_right, R.string.txicon_open_right, R.color.color_ffffff);
        twowei_title_right.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        twowei_title_layout = (RelativeLayout) findView(R.id.twowei_title_layout);
        twowei_title_right.setOnClickListener(this);
        // The pager never holds more than two pages, so a limit of 2 keeps both list fragments
        // alive while switching.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(this);
        fragments = new ArrayList<>();
        // New fragments are made only when both are null, so a later setup reuses the instances
        // that already exist.
        if (weiboFragment == null && weChatFragment == null) {
            weiboFragment = new WeiboFragment();
            weChatFragment = new WeChatFragment();
        }
        // Exactly one source is enabled. For example, showwb=0 and showwx=1 gives a single WeChat
        // page, but currentPosition is still 1, so the right title button sends type 1.
        if (config != null && (config.getShowwb() + config.getShowwx()) == 1) {
            if (config.getShowwb() == 1) {
                tabView.setTitle(R.string.weibo_title, 2);
                currentPosition = 0;
                fragments.add(weiboFragment);
            } else {
                tabView.setTitle(R.string.wechat_title, 2);
                currentPosition = 1;
                fragments.add(weChatFragment);
            }
        } else {
            // If both flags are 0, the title bar and pager are hidden and the method returns
            // before any adapter is set.
            if (config != null && config.getShowwb() == 0 && config.getShowwx() == 0) {
                titleLayoutGone();
                return;
            }
            // This branch is reached when both flags are set or when config is null after a failed
            // request. onTabChanged(true) leaves currentPosition at 0, so the later setCurrentItem
            // opens Weibo.
            tabView.setTitles(R.string.weibo_title, R.string.wechat_title, 0);
            onTabChanged(true);
            fragments.add(weiboFragment);
            fragments.add(weChatFragment);
        }
        pagerAdapter = new TwoWeiPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        // The close text becomes visible only when the host is not the home activity.
        if (ActivityUtils.isHomeActivity(currentActivity)) {
            return;
        }
        closeText.setVisibility(View.VISIBLE);
    }

    private void titleLayoutGone() {
        twowei_title_layout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        if (position == 0) {
            tabView.setFirstTabSelected(true);
        } else {
            tabView.setFirstTabSelected(false);
        }
    }

    @Override
    public void onTabChanged(boolean switchWeibo) {
        if (switchWeibo) {
            currentPosition = 0;
            viewPager.setCurrentItem(0);
        } else {
            currentPosition = 1;
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected int getTabLayoutId() {
        return R.layout.aty_twowei_layout_five;
    }
}
