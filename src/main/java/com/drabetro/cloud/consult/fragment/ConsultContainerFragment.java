/*
 * Hosts the consult pages in a swipeable pager and shows, above it, either a row of two or three
 * text tabs or an indicator header, depending on startData. setData must be called before the view
 * is built, because initView hands startData to ConsultPagerAdapter and setupTabs gives it the
 * areas. Tab clicks and page changes keep the pager and the highlighted tab in step. Vertical
 * drags on the pager fade a floating select button in or out, and that button opens the tab editor
 * only for a logged-in account. Setting currentPosition to -1 makes the next tab resume jump to
 * the last tab.
 */
package com.drabetro.cloud.consult.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.consult.activity.ConsultEditTabActivity;
import com.drabetro.cloud.consult.adapter.ConsultPagerAdapter;
import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.RippleLayout;
import com.drabetro.cloud.views.SlideViewPager;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

public class ConsultContainerFragment extends BaseFragment  implements ViewPager.OnPageChangeListener {

    protected SlideViewPager viewPager;
    protected TextView leftTab;
    protected TextView centerTab;
    protected TextView rightTab;
    protected RelativeLayout topTabLayout;
    protected ViewStub headerStub;
    protected View headerView;
    protected RippleLayout rippleLayout;
    protected AccountEntity account;
    protected ConsultPagerAdapter pagerAdapter;
    protected RelativeLayout selectLayout;
    /**
     * Y of the last ACTION_DOWN on the pager, in pixels. onTouch compares the ACTION_UP position
     * against it to tell an upward drag from a downward one.
     */
    protected int touchStartY;
    protected List<ConsultAreaItemEntity> areas;
    protected ConsultStartDataEntity startData;
    /**
     * -1 is a request, handled in onTabResumeFragment, to jump to the last tab once. 0 means there
     * is nothing pending.
     */
    protected int currentPosition = 0;

    /**
     * Only stores the values. They take effect when initView builds the adapter and tabs, so
     * calling this afterwards changes nothing on screen.
     */
    public void setData(List<ConsultAreaItemEntity> items, ConsultStartDataEntity startData) {
        this.areas = items;
        this.startData = startData;
    }
    @Override
    public void onClick(View v) {
        // With is_force there are three tabs for pages 0, 1 and 2. Without it there are two tabs
        // for pages 0 and 1, so the right tab also goes to page 1.
        switch (v.getId()) {
            case R.id.tv_left:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_center:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_right:
                viewPager.setCurrentItem(startData.isIs_force() ? 2 : 1);
                break;
            case R.id.tab_icselect:
                // The editor opens only for an account with a member id. Otherwise checkLogin
                // shows its login prompt and nothing starts.
                if (checkLogin()) {
                    startActivity(new Intent(currentActivity, ConsultEditTabActivity.class).putExtra("isConsult", true));
                    AnimationUtil.setActivityAnimation(currentActivity, 0);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult_container;
    }

    @Override
    protected void initView(View rootView) {
        rippleLayout = (RippleLayout) findView(R.id.ripple_layout);
        selectLayout = (RelativeLayout) findView(R.id.tab_icselect);
        selectLayout.setOnClickListener(this);
        viewPager = (SlideViewPager) findView(R.id.broke_containerpager);
        // A drag on the pages shows or hides the select button (onTouch).
        viewPager.setOnTouchListener(this);
        headerStub = (ViewStub) findView(R.id.broke_container_header);
        topTabLayout = (RelativeLayout) findView(R.id.top_tap);
        // startData must already be set here, because the adapter uses it to build each page.
        pagerAdapter = new ConsultPagerAdapter(currentActivity, getChildFragmentManager(), startData);
        viewPager.setAdapter(pagerAdapter);
        // Runs after the adapter is attached so the areas are loaded into the pager the tabs or
        // indicator point at.
        setupTabs();
    }

    protected void setupTabs() {
        if (topTabLayout == null) {
            return;
        }
        // The areas are handed to the adapter even when there are none. The tab and header setup
        // below runs only for a non-empty list.
        pagerAdapter.setAreas(areas);
        int count = areas != null ? areas.size() : 0;
        if (count > 0) {
            // Style 1 uses the stub's indicator header and never registers the page listener. Any
            // other style uses the custom top tabs and registers this fragment so onPageSelected
            // can recolour them.
            if(startData.getStyle() == 1){
                topTabLayout.setVisibility(View.GONE);
                headerView = headerStub.inflate();
                setupHeader(headerView);
            }else{
                headerStub.setVisibility(View.GONE);
                topTabLayout.setVisibility(View.VISIBLE);
                viewPager.addOnPageChangeListener(this);
                setupTopTabs(topTabLayout, areas);
            }

        }
    }

    @Override
    protected void afterViewInit() {
        // The select button starts hidden; only a downward drag in onTouch brings it back.
        selectLayout.setVisibility(View.GONE);
        rippleLayout.startRipple();
    }

    @Override
    public void onTabResumeFragment() {
        // Consumes the -1 request once: it moves to the last tab (page 2 with is_force, else page
        // 1) and resets the marker so later resumes leave the page alone.
        if (currentPosition == -1) {
            viewPager.setCurrentItem(startData.isIs_force()?2:1);
            currentPosition = 0;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * When the inherited secondNavIsTop flag is set and a top title height is known (not -1), the
     * header is given exactly that height at full width.
     */
    protected void setupHeader(View rootView) {
        TabPageIndicator mTabPageIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        if (secondNavIsTop && topTitleHeight != -1) {
            headerView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, topTitleHeight));
        }
        mTabPageIndicator.setTop(secondNavIsTop);
        mTabPageIndicator.setViewPager(viewPager);
    }

    /**
     * items must hold at least two areas, or three with is_force, since indexes 1 and 2 are read
     * directly. The left tab starts in the theme colour because page 0 is shown first.
     */
    protected void setupTopTabs(View rootView, List<ConsultAreaItemEntity> items) {
        leftTab = (TextView) rootView.findViewById(R.id.tv_left);
        rightTab = (TextView) rootView.findViewById(R.id.tv_right);
        leftTab.setText(items.get(0).getName());
        rightTab.setText(items.get(startData.isIs_force() ? 2 : 1).getName());
        leftTab.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);

        centerTab = (TextView) rootView.findViewById(R.id.tv_center);
        if (startData.isIs_force()) {
            centerTab.setVisibility(View.VISIBLE);
            centerTab.setText(items.get(1).getName());
            centerTab.setOnClickListener(this);
        } else {
            centerTab.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The drag handling runs only when float1 is non-zero. The method always returns false, so
        // the pager still receives every event and keeps swiping.
        if (startData.getFloat1()!=0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops any fade still running so the visibility test on release reads a
                    // settled state.
                    selectLayout.clearAnimation();
                    touchStartY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    int y = (int) event.getY();
                    // Screen y grows downward, so a smaller release y means an upward drag. For
                    // example, a press at 500 and release at 300 fades a visible button out over
                    // 2000 ms, and a release at 700 fades a hidden one in. An equal y does
                    // nothing.
                    if (y < touchStartY && selectLayout.getVisibility() == View.VISIBLE) {
                        AlphaAnimation an = new AlphaAnimation(1.0f, 0.0f);
                        an.setDuration(2000);
                        an.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // GONE is set only when the fade finishes; until then the button
                                // is still VISIBLE.
                                selectLayout.setVisibility(View.GONE);
                            }
                        });
                        selectLayout.startAnimation(an);
                    } else if (y > touchStartY && selectLayout.getVisibility() == View.GONE) {
                        AlphaAnimation an = new AlphaAnimation(0.0f, 1.0f);
                        an.setDuration(2000);
                        an.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                selectLayout.setVisibility(View.VISIBLE);
                                // The ripple is started again each time the button comes back.
                                rippleLayout.startRipple();
                            }
                        });

                        selectLayout.startAnimation(an);
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Reads the stored account each time. A missing account or empty member id shows a prompt
     * whose confirm button opens login with the ADDCONSULT type, and the method returns false at
     * once without waiting for the login.
     */
    protected boolean checkLogin() {
        account = AccountUtils.getAccountEntity(currentActivity);
        if (account == null || StringUtils.isEmpty(account.getMemberid())) {
            DialogUtils.getInstance(currentActivity).createAlertDialog(null,
                    getString(R.string.please_login), getString(R.string.login),
                    null, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View v) {
                            dialog.dismiss();
                            ActivityUtils.startLoginActivity(currentActivity, LoginType.ADDCONSULT);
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

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 always hides the select button and highlights the left tab. Other pages are
        // handled only for style 0; those tab views exist only when the top tabs were set up.
        if (position == 0) {
            selectLayout.setVisibility(View.GONE);
            leftTab.setTextColor(ActivityUtils.getThemeColor(currentActivity));
            centerTab.setTextColor(Color.BLACK);
            rightTab.setTextColor(Color.BLACK);
        } else if (startData.getStyle() == 0) {
            // With is_force, page 1 highlights the centre tab and page 2 the right tab. Without
            // it, page 1 is the right tab.
            if (startData.isIs_force()) {
                if (position == 1) {
                    selectLayout.setVisibility(View.GONE);
                    centerTab.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                    leftTab.setTextColor(Color.BLACK);
                    rightTab.setTextColor(Color.BLACK);
                } else if (position == 2) {
                    selectLayout.setVisibility(View.GONE);
                    rightTab.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                    centerTab.setTextColor(Color.BLACK);
                    leftTab.setTextColor(Color.BLACK);
                }
            } else {
                if (position == 1) {
                    selectLayout.setVisibility(View.GONE);
                    rightTab.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                    leftTab.setTextColor(Color.BLACK);
                }
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Passing -1 schedules the jump to the last tab that onTabResumeFragment makes on the next
     * resume.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
