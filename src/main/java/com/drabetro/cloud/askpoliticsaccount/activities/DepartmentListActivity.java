/*
 * Shows two department-type tabs over a pager that cannot be swiped: page 0 holds a CityFragment
 * and page 1 a BureausFragment. In initView the type list is requested with the stored askkey. On
 * success, its first two entries label the tabs and supply the type id and name passed, with the
 * menu entity from the intent, into each fragment's arguments. Only then is the pager adapter
 * built. Because swiping is disabled, tab clicks in onClick are the only way to change pages, and
 * each click also swaps the tab colors.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.askpoliticsaccount.entity.DepTypeEntity;
import com.drabetro.cloud.askpoliticsaccount.fragments.BureausFragment;
import com.drabetro.cloud.askpoliticsaccount.fragments.CityFragment;
import com.drabetro.cloud.askpoliticsaccount.view.NoSildeViewpager;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.utils.LabelStyler;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AppManager;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.util.ArrayList;

public class DepartmentListActivity extends BaseFragmentActivity {

    private TextView cityDeptName;
    private TextView bureauTab;
    private TitleView titleView;
    private NoSildeViewpager viewPager;
    private TextView title_left;
    private LinearLayout tabLayout;
    /**
     * Null until the type request succeeds; the pager adapter reads it each time it is asked for a
     * page or a count.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Taken from the "itemEntity" extra and forwarded unchanged as "type" to both fragments.
     */
    private MenuChildEntity menuEntity;
    private String cityDeptType;
    private String bureauDeptType;
    private String cityDeptName2;
    private String bureauDeptName2;
    private OpenCmsClient depTypeRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.ask_depart_list;

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        menuEntity = (MenuChildEntity) getIntent().getSerializableExtra("itemEntity");
    }

    @Override
    protected void initView() {
        tabLayout = (LinearLayout) findView(R.id.dep_ll);
        viewPager = (NoSildeViewpager) findView(R.id.dep_list_vp);
        cityDeptName = (TextView) findView(R.id.cities_counties);
        bureauTab = (TextView) findView(R.id.bureau);
        titleView = (TitleView) findView(R.id.title_view);
        title_left = (TextView) titleView.findViewById(R.id.title_left);
        // The back arrow is handled in onClick's title_left case.
        title_left.setOnClickListener(this);
        titleView.setTitle("部门列表");
        cityDeptName.setOnClickListener(this);
        bureauTab.setOnClickListener(this);
        // The initial colors highlight the first tab to match page 0. Both backgrounds are cast to
        // GradientDrawable, so the layout must give them that drawable type or a
        // ClassCastException follows.
        cityDeptName.setTextColor(Color.parseColor("#ffffff"));
        bureauTab.setTextColor(Color.parseColor("#333333"));
        //初始化背景色
        LabelStyler.setFillColor((GradientDrawable) cityDeptName.getBackground(), Color.parseColor("#DA5857"));
        LabelStyler.setFillColor((GradientDrawable) bureauTab.getBackground(), Color.parseColor("#ffffff"));
        String askKey = XmlUtils.getInstance(activity).getKeyStringValue("askkey", "");
        // An empty string is sent when no askkey has been stored.
        requestDepTypes(askKey);
    }

    private void requestDepTypes(String askKey) {
        // Kept so onDestroy can cancel it.
        depTypeRequest = CTMediaCloudRequest.getInstance().requestDepTypelist(askKey, DepTypeEntity.class, new CmsSubscriber<DepTypeEntity>(activity) {
            @Override
            public void onSuccess(DepTypeEntity depTypeEntity) {
                handleResult(depTypeEntity);
            }

            @Override
            public void onFailure(String message) {
                // On failure the tabs keep their layout text and the pager never gets an adapter.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            public void handleResult(DepTypeEntity result) {
                if (result != null) {
                    // Expects at least two entries: index 0 fills the first tab and page 0, and
                    // index 1 fills the second tab and page 1. A shorter list throws
                    // IndexOutOfBoundsException here.
                    DepTypeEntity entity0 = result.app.get(0);
                    cityDeptName2 = entity0.deptype_name;
                    cityDeptName.setText(cityDeptName2);
                    cityDeptType = entity0.deptype;
                    DepTypeEntity entity1 = result.app.get(1);
                    bureauDeptName2 = entity1.deptype_name;
                    bureauTab.setText(bureauDeptName2);
                    bureauDeptType = entity1.deptype;
                    fragments = new ArrayList<>();
                    CityFragment cityFragment = new CityFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("type", menuEntity);
                    // These argument keys differ between the two fragments and must match what
                    // each fragment reads.
                    bundle1.putSerializable("OneCityID", cityDeptType);
                    bundle1.putSerializable("OneCityName", cityDeptName2);
                    cityFragment.setArguments(bundle1);
                    fragments.add(cityFragment);
                    BureausFragment bureausFragment = new BureausFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("type", menuEntity);
                    bundle.putSerializable("buerid", bureauDeptType);
                    bundle.putSerializable("bur_name", bureauDeptName2);
                    bureausFragment.setArguments(bundle);
                    fragments.add(bureausFragment);
                    // Swiping is turned off so the page can only change through the tab clicks.
                    viewPager.setPagingEnabled(false);
                    // Built only after fragments is filled, since the adapter reads that list.
                    FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(adapter);
                    viewPager.setCurrentItem(0);
                }
            }

        });
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cities_counties:
                // Page 0 is the CityFragment added first in handleResult.
                viewPager.setCurrentItem(0);
                cityDeptName.setTextColor(Color.parseColor("#ffffff"));
                bureauTab.setTextColor(Color.parseColor("#333333"));
                LabelStyler.setFillColor((GradientDrawable) cityDeptName.getBackground(), Color.parseColor("#DA5857"));
                LabelStyler.setFillColor((GradientDrawable) bureauTab.getBackground(), Color.parseColor("#ffffff"));
                break;
            case R.id.bureau:
                // Page 1 is the BureausFragment added second.
                viewPager.setCurrentItem(1);
                cityDeptName.setTextColor(Color.parseColor("#333333"));
                bureauTab.setTextColor(Color.parseColor("#ffffff"));
                LabelStyler.setFillColor((GradientDrawable) bureauTab.getBackground(), Color.parseColor("#DA5857"));
                LabelStyler.setFillColor((GradientDrawable) cityDeptName.getBackground(), Color.parseColor("#ffffff"));
                break;
            case R.id.title_left:
                // Finishes this screen through the shared AppManager registry.
                AppManager.getAppManager().finishActivity(DepartmentListActivity.class);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the type request so its callback cannot build fragments after destruction.
        cancelApiRequest(depTypeRequest);
        AppManager.getAppManager().finishActivity(DepartmentListActivity.class);
    }

    /**
     * Serves the fragments list in insertion order.
     */
    private class FragmentListAdapter extends FragmentPagerAdapter {

        public FragmentListAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
