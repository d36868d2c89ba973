/*
 * Builds a screen with a four-column grid of recommended accounts above a four-tab ViewPager whose
 * pages come from PlatformPagerAdapter. initData reads the menu entity and page source from the
 * arguments, initView wires the grid, the tab headers and the pager, and afterViewInit then
 * requests the home page, whose recommend list fills the grid. Tapping a grid item opens that
 * account's detail screen unless the account is blacklisted, and tapping a tab header selects the
 * matching pager page while scrolling slides an indicator line under the tabs. The pending request
 * is kept in a field so onDestroy can cancel it.
 */
package com.drabetro.cloud.officialaccount.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.cetv.zgjy.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.officialaccount.activity.MySubscriptionActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformMoreActivity;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.adapter.PlatformDetailAdapter;
import com.drabetro.cloud.officialaccount.adapter.PlatformPagerAdapter;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.util.List;

public class PlatformFragment extends BaseFragment {
    /**
     * Null when the arguments carry no "entity"; menuId then stays null, and the pager adapter
     * still receives the null entity.
     */
    private MenuChildEntity menuEntity;
    private String menuId;
    private String pageSource;
    private ViewPager viewPager;
    private View tabLine;
    private LinearLayout topLayout, firstTabLayout, secondTabLayout, thirdTabLayout, fourthTabLayout;
    /**
     * Page number sent with the home-page request; onHomePageLoaded fills the grid only when it is
     * 1.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Kept so onDestroy can cancel the home-page request; null until loadHomePage runs.
     */
    private OpenCmsClient request;
    private RecyclerView recyclerView;
    private List<PlatformDetailEntity> platformList;
    private PlatformDetailAdapter topAdapter;
    private TextView moreText;

    /**
     * Its own layout: fragment_platform is the official accounts' home's (PlatformHomeFragment).
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_pager;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Requires non-null arguments; only the "entity" key may be missing.
        menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        if (menuEntity != null) {
            menuId = String.valueOf(menuEntity.getMenuid());
        }
        pageSource = getArguments().getString("pageSource");
    }

    @Override
    protected void initView(View contentView) {
        viewPager = (ViewPager) contentView.findViewById(R.id.view_pager);
        tabLine = contentView.findViewById(R.id.page_tab_line);
        topLayout = (LinearLayout) contentView.findViewById(R.id.top_linearlayout);
        firstTabLayout = (LinearLayout) contentView.findViewById(R.id.lin_layout_01);
        secondTabLayout = (LinearLayout) contentView.findViewById(R.id.lin_layout_02);
        thirdTabLayout = (LinearLayout) contentView.findViewById(R.id.lin_layout_03);
        fourthTabLayout = (LinearLayout) contentView.findViewById(R.id.lin_layout_04);
        moreText = (TextView) contentView.findViewById(R.id.more_tv);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.platform_recyclerview);
        // Four columns, matching the four-item cap in showRecommend, so the recommendations fit in
        // one row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        topAdapter = new PlatformDetailAdapter(R.layout.platform_top_item, platformList);
        recyclerView.setAdapter(topAdapter);
        topAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Blacklisted accounts (isblack == 1) only get a toast and never open the detail
                // screen.
                if (topAdapter.getData().get(position).getIsblack() == 1) {
                    ToastUtils.show(getActivity(), getContext().getResources().getString(R.string.platform_isblack));
                    return;
                }
                Intent intent = new Intent(currentActivity, PublicPlatformDetailActivity.class);
                intent.putExtra("accountid", topAdapter.getData().get(position).getAccountId());
                // Builds a breadcrumb path: pageSource "Home" with account "News" gives
                // "Home/News", while an empty or null pageSource gives just "News".
                intent.putExtra("pageSource", TextUtils.isEmpty(pageSource) ? topAdapter.getData().get(position).getAccountName() : pageSource + "/" + topAdapter.getData().get(position).getAccountName());
                startActivity(intent);
                // Applies the activity transition with mode 0, the same mode used by every launch
                // in this class.
                AnimationUtil.setActivityAnimation(currentActivity, 0);
            }
        });
        // The fragment handles these clicks itself in onClick.
        firstTabLayout.setOnClickListener(this);
        secondTabLayout.setOnClickListener(this);
        thirdTabLayout.setOnClickListener(this);
        fourthTabLayout.setOnClickListener(this);
        moreText.setOnClickListener(this);

        viewPager.setAdapter(new PlatformPagerAdapter(getChildFragmentManager(), menuEntity, pageSource));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator line is sized to a quarter of the header row and shifted by the
                // scroll position.
                LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
                layoutParam.width = topLayout.getWidth() / 4;
                // Margin is (position + offset) times the line's laid-out width: with a 1080px
                // header the line is 270px wide, so position 1 at offset 0.5 gives a margin of
                // 405px.
                layoutParam.leftMargin = (int) ((position + positionOffset) * (tabLine.getWidth()));
                tabLine.setLayoutParams(layoutParam);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Tab headers 01 to 04 map to pager indices 0 to 3; the remaining ids open the
        // subscription or "more" screens.
        switch (v.getId()) {
            case R.id.lin_layout_01:
                viewPager.setCurrentItem(0);
                break;
            case R.id.lin_layout_02:
                viewPager.setCurrentItem(1);
                break;
            case R.id.lin_layout_03:
                viewPager.setCurrentItem(2);
                break;
            case R.id.lin_layout_04:
                viewPager.setCurrentItem(3);
                break;
            case R.id.more_tv:
                startActivity(new Intent(currentActivity, PlatformMoreActivity.class));
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                break;
            case R.id.my_subscription_ll:
                startActivity(new Intent(currentActivity, MySubscriptionActivity.class));
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                break;
            case R.id.subscribe_more_ll:
                startActivity(new Intent(currentActivity, PlatformMoreActivity.class));
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                break;
        }

    }

    @Override
    protected void afterViewInit() {
        // Loading starts only after initView, because the response writes into topAdapter.
        loadHomePage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the request stored by loadHomePage, which is still null if afterViewInit never
        // ran.
        cancelApiRequest(request);
    }

    private void loadHomePage() {
        // The member id from AccountUtils is sent with paging values, and the response is parsed
        // as a PlatformEntity.
        request = CTMediaCloudRequest.getInstance().requestOAHomePage(AccountUtils.getMemberId(currentActivity), page, pageSize, PlatformEntity.class, new CmsSubscriber<PlatformEntity>(currentActivity) {

            @Override
            public void onSuccess(PlatformEntity data) {
                onHomePageLoaded(data);
            }

            @Override
            public void onFailure(String error) {

            }

            public void onHomePageLoaded(PlatformEntity entity) {
                // addData appends, so only a first-page response fills the grid.
                if (page == 1) {
                    showRecommend(entity);
                }
            }
        });
    }

    // Shows at most the first four recommended accounts in the top grid
    private void showRecommend(PlatformEntity entity) {
        // A null entity or null recommend list leaves the grid unchanged.
        if (entity != null && entity.getRecommend() != null) {
            for (int i = 0; i < entity.getRecommend().size(); i++) {
                // With six recommendations, items 0 to 3 are added and 4 and 5 are skipped.
                if (i < 4) {
                    topAdapter.addData(entity.getRecommend().get(i));
                }
            }
        }
    }
}
