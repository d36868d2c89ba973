/*
 * Shows local news for one city, or a city picker when no city is known. initData takes the city
 * saved in the "city" preferences and falls back to the located city, cut to two characters.
 * reloadData then loads either the city list into a CityExpandableAdapter or the city's news,
 * grouped by day, into the news adapter. Both go through show, and onChildClick tells the two
 * modes apart by which adapter the list holds. Picking a city, in the list or in
 * JCWCitySelectActivity, saves it and reloads.
 */
package com.drabetro.cloud.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.JCWCitySelectActivity;
import com.drabetro.cloud.adapter.CityExpandableAdapter;
import com.drabetro.cloud.adapter.ExpandableNewsAdapter;
import com.drabetro.cloud.adapter.ImportantNewsAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.CityModel;
import com.drabetro.cloud.entities.ImportantNews;
import com.drabetro.cloud.entities.LbsNewsEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.IphoneTreeView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.tencent.map.geolocation.TencentLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * An "lbs" menu: the local news of a city, in groups of one day. The city is the one chosen last
 * (JCWCitySelectActivity), else the located one; with neither, the list shows the cities to
 * choose from.
 */
public class LbsFragment extends BaseFragment implements ExpandableListView.OnChildClickListener, LoadingView.OnFailedClickListener {
    private MenuChildEntity menuChild;
    private String city;
    private TextView cityView;
    private IphoneTreeView listView;
    private LoadingView loadingView;
    private CityExpandableAdapter cityAdapter;
    private ExpandableNewsAdapter newsAdapter;
    /**
     * Kept so that reloadData can cancel a request that is still running before it starts the next
     * one.
     */
    private OpenCmsClient requestTask;

    @Override
    protected int getLayoutId() {
        return R.layout.menus_lbs_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        menuChild = (MenuChildEntity) getArguments().getSerializable("entity");
        city = currentActivity.getSharedPreferences("city", Context.MODE_PRIVATE).getString("city_name", "");
        TencentLocation location = LocationUtils.getInstance().getLocation();
        // The saved choice wins over the location, and "Unknown" counts as no city. A located name
        // of 4 characters becomes its first 2; a name of 2 or fewer stays whole.
        if (TextUtils.isEmpty(city) && location != null && !"Unknown".equals(location.getCity())) {
            city = location.getCity().length() > 2 ? location.getCity().substring(0, 2) : location.getCity();
        }
    }

    @Override
    protected void initView(View view) {
        cityView = findView(R.id.lbs_city);
        findView(R.id.lbs_city_layout).setOnClickListener(this);
        listView = findView(R.id.lbs_list);
        listView.setOnChildClickListener(this);
        loadingView = findView(R.id.lbs_loading);
        loadingView.setFailedClickListener(this);
        ArrayList<String> days = new ArrayList<>();
        ArrayList<List<ImportantNews>> news = new ArrayList<>();
        // Template 4 uses ImportantNewsAdapter, which must be assignable to ExpandableNewsAdapter;
        // any other count uses the plain adapter. Both start empty and are filled by updateData.
        newsAdapter = TemplateManager.getTemplates(currentActivity) == 4
                ? new ImportantNewsAdapter(days, news, listView, currentActivity)
                : new ExpandableNewsAdapter(days, news, listView, currentActivity);
    }

    @Override
    protected void afterViewInit() {
        reloadData();
    }

    @Override
    public void reloadData() {
        cancelApiRequest(requestTask);
        loadingView.startLoading();
        // With no city, the heading says so and the list shows cities instead of news; the return
        // keeps the news request from running with an empty city.
        if (TextUtils.isEmpty(city)) {
            cityView.setText(R.string.menus_no_city);
            requestTask = CTMediaCloudRequest.getInstance().requestLbsCitys(CityEntity.class, new CmsSubscriber<CityEntity>(currentActivity) {
                @Override
                public void onSuccess(CityEntity entity) {
                    loadingView.stopLoading();
                    cityAdapter = new CityExpandableAdapter(currentActivity, entity.getList(), listView);
                    show(cityAdapter, cityAdapter.createGroupTextView(currentActivity));
                }

                @Override
                public void onFailure(String message) {
                    loadingView.showFailed();
                }
            });
            return;
        }
        cityView.setText(city);
        requestTask = CTMediaCloudRequest.getInstance().requestLbsNews(String.valueOf(menuChild.getMenuid()), city, LbsNewsEntity.class, new CmsSubscriber<LbsNewsEntity>(currentActivity) {
            @Override
            public void onSuccess(LbsNewsEntity entity) {
                ArrayList<String> days = new ArrayList<>();
                ArrayList<List<ImportantNews>> news = new ArrayList<>();
                for (LbsNewsEntity.Group group : entity.getList()) {
                    days.add(group.getName());
                    news.add(group.getLists());
                }
                // An empty group list shows the empty state, but the adapter is still updated, so
                // news from a previous city is cleared.
                if (days.isEmpty()) {
                    loadingView.showEmpty();
                } else {
                    loadingView.stopLoading();
                }
                newsAdapter.updateData(days, news);
                show(newsAdapter, newsAdapter.createGroupView(currentActivity));
            }

            @Override
            public void onFailure(String message) {
                loadingView.showFailed();
            }
        });
    }

    /**
     * Shows the adapter with all its groups open, and the group header pinned on top.
     */
    private void show(android.widget.ExpandableListAdapter adapter, View header) {
        listView.setAdapter(adapter);
        // Groups are expanded one by one after setAdapter because an ExpandableListView starts
        // with them collapsed.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        listView.setHeaderView(header);
    }

    private void chooseCity(String name) {
        // The choice is saved before reloading, so on the next start initData picks it over the
        // location.
        city = name;
        currentActivity.getSharedPreferences("city", Context.MODE_PRIVATE).edit().putString("city_name", name).apply();
        reloadData();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The list holds either adapter, so identity with cityAdapter tells a city tap from a news
        // tap; cityAdapter stays set after a choice, but the list no longer holds it.
        if (listView.getExpandableListAdapter() == cityAdapter) {
            cityAdapter.setSelectedChild(groupPosition, childPosition);
            chooseCity(((CityModel) cityAdapter.getChild(groupPosition, childPosition)).getName());
        } else {
            // The day's news is copied into a NewItem list, and the detail opens at the tapped
            // child within that one day.
            List<NewItem> items = new ArrayList<NewItem>((List<ImportantNews>) newsAdapter.getGroup(groupPosition));
            ActivityUtils.startNewsDetailActivity(currentActivity, childPosition, items);
        }
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lbs_city_layout) {
            Intent intent = new Intent(currentActivity, JCWCitySelectActivity.class);
            // The picker receives the current city, which may be empty.
            intent.putExtra("tittle", city);
            startActivityForResult(intent, 1000);
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1001 with data counts; any other result leaves the city unchanged.
        if (requestCode == 1000 && resultCode == 1001 && data != null) {
            chooseCity(data.getStringExtra("result"));
        }
    }

    @Override
    public void onFailedClick() {
        reloadData();
    }
}
