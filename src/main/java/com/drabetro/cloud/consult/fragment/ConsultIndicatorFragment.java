/*
 * Shows the consult areas under its own tab strip in place of the inherited top tabs, and keeps
 * that strip and the pager in step. A page change moves the indicator, and a tap on the indicator
 * moves the pager. The tab titles come from the first two or three category entries, depending on
 * the force flag of the start data.
 */
package com.drabetro.cloud.consult.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.politicalofficialaccount.view.ConsultIndicatorView;

import java.util.List;

public class ConsultIndicatorFragment extends ConsultContainerFragment implements ViewPager.OnPageChangeListener,
        ConsultIndicatorView.OnChangeTabListener {

    protected ConsultIndicatorView indicatorView;
    protected RelativeLayout leftLayout, centerLayout, rightLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult_container_five;
    }

    @Override
    protected void setupTopTabs(View rootView, List<ConsultAreaItemEntity> categories) {
        leftLayout = (RelativeLayout) rootView.findViewById(R.id.rl_left);
        rightLayout = (RelativeLayout) rootView.findViewById(R.id.rl_right);
        centerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_center);
        indicatorView = (ConsultIndicatorView) rootView.findViewById(R.id.indicator);
        indicatorView.setOnChangeTabListener(this);
        // Reads indexes 0 to 2 when forced and 0 to 1 otherwise, so the category list must be at
        // least that long or get throws.
        if (startData.isIs_force()) {
            indicatorView.setTabTitles(categories.get(0).getName(), categories.get(1).getName(), categories.get(2).getName());
        } else {
            indicatorView.setTabTitles(categories.get(0).getName(), categories.get(1).getName(), null);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The inherited selectLayout is hidden on every page change, before the indicator follows
        // the pager.
        selectLayout.setVisibility(View.GONE);
        indicatorView.setCurrentTab(position);
    }

    @Override
    public void onTabSelected(int position) {
        // Indicator taps drive the pager, the reverse direction of onPageSelected.
        viewPager.setCurrentItem(position);
    }
}
