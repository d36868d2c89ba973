/*
 * Shows a Weibo list and a WeChat list on one screen, choosing the layout and which lists appear
 * from a config fetched from the server. onCreateView inflates getLayoutId and calls initView,
 * which starts requestConfig. Both request callbacks then run setupLayoutByConfig. With hideNav it
 * builds a compact layout that shows and hides the two child fragments in one container
 * (setupConcernLayout, switchFragment); otherwise it builds a title bar over a ViewPager
 * (setupTitleLayout). currentPosition (0 Weibo, 1 WeChat) is shared by clicks, page changes and
 * the "type" extra sent to WeiBoNameActivity. hideNav must be set before onCreateView, because
 * getLayoutId reads it.
 */
package com.drabetro.cloud.wechatandweibo.twowei;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.TwoWeiConfigEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.wechatandweibo.activity.WeiBoNameActivity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.ArrayList;

public class TwoWeiFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    protected TextView closeText;
    protected TextView weibo_title_tv;
    protected TextView weixin_title_tv;
    protected ImageView twowei_concern;
    protected ImageView twowei_weibo_weixin;
    protected TextView twowei_title_left;
    protected TextView twowei_title_right;
    protected RelativeLayout twowei_title_layout;
    protected LinearLayout twowei_title_bg;
    protected ViewPager viewPager;
    /**
     * Stays null when the config request fails. The setup methods then treat it like both sources
     * being enabled.
     */
    protected TwoWeiConfigEntity config;
    protected WeiboFragment weiboFragment;
    protected WeChatFragment weChatFragment;
    /**
     * Backing list read live by TwoWeiPagerAdapter; it is rebuilt on each setupTitleLayout call.
     */
    protected ArrayList<BaseFragment> fragments;
    protected TwoWeiPagerAdapter pagerAdapter;
    protected LoadingView loadingView;
    protected boolean hideNav = false;
    /**
     * 0 selects Weibo and 1 selects WeChat, in both the pager and the compact layout.
     */
    protected int currentPosition = 0;
    /**
     * Kept so onDestroy can cancel the config request.
     */
    protected OpenCmsClient request;
    protected String pageSource;

    @Override
    protected int getLayoutId() {
        // Without navigation a compact layout with icon buttons is used instead of the tab title bar
        return hideNav ? R.layout.twowei_new_layout : getTabLayoutId();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without arguments, hideNav stays false and the tab layout is used.
        if (getArguments() != null) {
            hideNav = getArguments().getBoolean("hideNav", false);
            pageSource = getArguments().getString("pageSource");
        }
    }

    @Override
    protected void initView(View view) {
        // loadingView must be found before requestConfig, which checks and starts it.
        loadingView = (LoadingView) findView(R.id.loading_view);
        requestConfig();
    }

    /**
     * The toggle icon shows the source you would switch to. With currentPosition 0 it shows the
     * WeChat icon, and a tap swaps to WeChat.
     */
    protected void setupConcernLayout() {
        twowei_concern = (ImageView) findView(R.id.twowei_concern);
        twowei_concern.setOnClickListener(this);
        twowei_weibo_weixin = (ImageView) findView(R.id.twowei_weibo_weixin);
        // Only one source is enabled, so the toggle is hidden and the position is fixed to that
        // source.
        if (config != null && (config.getShowwb() + config.getShowwx()) == 1) {
            twowei_weibo_weixin.setVisibility(View.GONE);
            if (config.getShowwb() == 1) {
                currentPosition = 0;
            } else {
                currentPosition = 1;
            }
        } else {
            // Both disabled: both icons are hidden and no child fragment is ever added.
            if (config != null && config.getShowwb() == 0 && config.getShowwx() == 0) {
                twowei_concern.setVisibility(View.GONE);
                twowei_weibo_weixin.setVisibility(View.GONE);
                return;
            }
            twowei_weibo_weixin.setVisibility(View.VISIBLE);
            twowei_weibo_weixin.setImageResource(currentPosition == 0 ? R.drawable.twowei_weixin : R.drawable.twowei_weibo);
            twowei_weibo_weixin.setOnClickListener(this);
        }
        switchFragment();
    }

    /**
     * Makes any missing fragment, adds each one not yet added to twowei_content, then hides one
     * and shows the other in a single commit. The isAdded checks let repeated toggles reuse the
     * same transaction path without adding a fragment twice.
     */
    protected void switchFragment() {
        if (weiboFragment == null) {
            weiboFragment = new WeiboFragment();
        }
        if (weChatFragment == null) {
            weChatFragment = new WeChatFragment();
        }
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (!weiboFragment.isAdded()) fragmentTransaction.add(R.id.twowei_content, weiboFragment);
        if (!weChatFragment.isAdded())
            fragmentTransaction.add(R.id.twowei_content, weChatFragment);
        if (currentPosition == 0) {
            fragmentTransaction.hide(weChatFragment).show(weiboFragment).commit();
        } else {
            fragmentTransaction.hide(weiboFragment).show(weChatFragment).commit();
        }
    }

    /**
     * Both close_text and the back arrow finish the host activity. Unmatched ids fall through to
     * handleIconClick for the compact layout.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_text:
                currentActivity.finish();
                break;
            case R.id.twowei_title_left:
                currentActivity.finish();
                break;
            case R.id.twowei_title_right:
                Intent intent = new Intent();
                intent.setClass(currentActivity, WeiBoNameActivity.class);
                intent.putExtra("type", currentPosition);
                startActivity(intent);
                break;
            case R.id.weibo_title_tv:
                // Colour 0 is fully transparent, which clears the selected-tab background from the
                // other title.
                weixin_title_tv.setBackgroundColor(0);
                weixin_title_tv.setTextColor(getResources().getColor(R.color.color_ffffff));
                weibo_title_tv.setBackgroundResource(R.drawable.white);
                weibo_title_tv.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                currentPosition = 0;
                // onPageSelected fires after this and applies the same styling again.
                viewPager.setCurrentItem(0);
                break;
            case R.id.weixin_title_tv:
                weibo_title_tv.setBackgroundColor(0);
                weibo_title_tv.setTextColor(getResources().getColor(R.color.color_ffffff));
                weixin_title_tv.setBackgroundResource(R.drawable.white);
                weixin_title_tv.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                currentPosition = 1;
                viewPager.setCurrentItem(1);
                break;
            default:
                handleIconClick(v);
        }
    }

    protected int getTabLayoutId() {
        return R.layout.aty_twowei_layout;
    }

    @Override
    protected void afterViewInit() {

    }

    /**
     * Flips currentPosition between 0 and 1, switches the icon to the opposite source and reruns
     * switchFragment. The concern icon opens WeiBoNameActivity with the current position as
     * "type".
     */
    protected void handleIconClick(View v) {
        switch (v.getId()) {
            case R.id.twowei_concern:
                Intent intent = new Intent();
                intent.setClass(currentActivity, WeiBoNameActivity.class);
                intent.putExtra("type", currentPosition);
                startActivity(intent);
                break;
            case R.id.twowei_weibo_weixin:
                if (currentPosition == 0) {
                    currentPosition = 1;
                    twowei_weibo_weixin.setImageResource(R.drawable.twowei_weibo);
                    switchFragment();
                } else {
                    currentPosition = 0;
                    twowei_weibo_weixin.setImageResource(R.drawable.twowei_weixin);
                    switchFragment();
                }
                break;
        }
    }

    protected void requestConfig() {
        // The loading check blocks a second config request while one is in flight.
        if (loadingView.isLoading()) return;
        loadingView.startLoading();
        request = CTMediaCloudRequest.getInstance().requestTwoWeiConfig(TwoWeiConfigEntity.class,
                new CmsSubscriber<TwoWeiConfigEntity>(currentActivity) {
                    @Override
                    public void onSuccess(TwoWeiConfigEntity result) {
                        config = result;
                        loadingView.stopLoading();
                        setupLayoutByConfig();
                    }

                    @Override
                    public void onFailure(String error) {
                        // The layout is still built on failure, with config unchanged, so the
                        // screen falls back to showing both sources.
                        loadingView.stopLoading();
                        setupLayoutByConfig();
                    }
                });
    }

    protected void setupLayoutByConfig() {
        if (hideNav) {
            setupConcernLayout();
        } else {
            setupTitleLayout();
        }
    }

    /**
     * Builds the two-title bar over a ViewPager. Title colours follow the activity's theme colour.
     */
    protected void setupTitleLayout() {
        closeText = (TextView) findView(R.id.close_text);
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);
        twowei_title_bg = (LinearLayout) findView(R.id.twowei_title_bg);
        weibo_title_tv = (TextView) findView(R.id.weibo_title_tv);
        weixin_title_tv = (TextView) findView(R.id.weixin_title_tv);
        viewPager = (ViewPager) findView(R.id.twowei_vp);
        twowei_title_left = (TextView) findView(R.id.twowei_title_left);
        BgTool.setTextBgIcon(currentActivity, twowei_title_left, R.string.txicon_top_back_44, R.color.color_ffffff);
        twowei_title_right = (TextView) findView(R.id.twowei_title_right);
        BgTool.setTextBgIcon(currentActivity, twowei_title_right, R.string.txicon_open_right, R.color.color_ffffff);
        twowei_title_layout = (RelativeLayout) findView(R.id.twowei_title_layout);
        twowei_title_layout.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
        twowei_title_left.setOnClickListener(this);
        twowei_title_right.setOnClickListener(this);
        // With two pages at most, a limit of 2 keeps both list fragments attached.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(this);
        Bundle fragmentArguments = getArguments();
        if (fragmentArguments != null) {
            // A "hideBack" argument removes the back arrow.
            if (fragmentArguments.getBoolean("hideBack", false)) {
                twowei_title_left.setVisibility(View.GONE);
            }
        }
        fragments = new ArrayList<>();
        // Instances are reused when setup runs again.
        if (weiboFragment == null && weChatFragment == null) {
            weiboFragment = new WeiboFragment();
            weChatFragment = new WeChatFragment();
        }
        // Exactly one source: only its title is visible, and only its fragment is paged.
        if (config != null && (config.getShowwb() + config.getShowwx()) == 1) {
            if (config.getShowwb() == 1) {
                weibo_title_tv.setVisibility(View.VISIBLE);
                weixin_title_tv.setVisibility(View.GONE);
                currentPosition = 0;
                fragments.add(weiboFragment);
            } else {
                weibo_title_tv.setVisibility(View.GONE);
                weixin_title_tv.setVisibility(View.VISIBLE);
                currentPosition = 1;
                fragments.add(weChatFragment);
            }
        } else {
            // Both disabled: the title bar and pager are hidden and the method returns before any
            // adapter is set.
            if (config != null && config.getShowwb() == 0 && config.getShowwx() == 0) {
                twowei_title_layout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                return;
            }
            // The cast needs the shape drawable set just above, so its fill can be tinted with the
            // theme colour.
            twowei_title_bg.setBackgroundResource(R.drawable.shape_rectangle_bg_twowei);
            ((GradientDrawable) twowei_title_bg.getBackground()).setColor(ActivityUtils.getThemeColor(currentActivity));
            // Weibo starts styled as the selected title.
            weibo_title_tv.setBackgroundResource(R.drawable.bg_white_title);
            weibo_title_tv.setTextColor(ActivityUtils.getThemeColor(currentActivity));
            weibo_title_tv.setOnClickListener(this);
            weixin_title_tv.setOnClickListener(this);
            fragments.add(weiboFragment);
            fragments.add(weChatFragment);
        }
        pagerAdapter = new TwoWeiPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        // The close text stays hidden inside the home activity.
        if (ActivityUtils.isHomeActivity(currentActivity)) {
            return;
        }
        closeText.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs from here, so the config request starts as soon as the view is inflated.
        currentView = inflater.inflate(getLayoutId(), null);
        initView(currentView);
        return currentView;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Updating currentPosition here keeps the "type" sent by the right title button in line
        // with the visible page.
        currentPosition = i;
        if (i == 0) {
            weixin_title_tv.setBackgroundColor(0);
            weixin_title_tv.setTextColor(getResources().getColor(R.color.color_ffffff));
            weibo_title_tv.setBackgroundResource(R.drawable.white);
            weibo_title_tv.setTextColor(ActivityUtils.getThemeColor(currentActivity));
            twowei_title_right.setVisibility(View.VISIBLE);
        } else {
            weibo_title_tv.setBackgroundColor(0);
            weibo_title_tv.setTextColor(getResources().getColor(R.color.color_ffffff));
            weixin_title_tv.setBackgroundResource(R.drawable.white);
            weixin_title_tv.setTextColor(ActivityUtils.getThemeColor(currentActivity));
            twowei_title_right.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the config request if it is still pending.
        cancelApiRequest(request);
    }

    /**
     * Pages come straight from fragments, so getCount is 1 or 2, depending on the config.
     */
    class TwoWeiPagerAdapter extends FragmentPagerAdapter {
        public TwoWeiPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
