/*
 * Shows a paged list of platform accounts filtered by a city, with pull-down refresh,
 * scroll-triggered load-more, subscribing, opening an account's detail page and picking another
 * city. The city title comes from a saved preference, else from the device location, else a
 * not-located label, and getCityFilter turns that title into the request filter. afterViewInit
 * sends the first request; refresh, load-more, retry and a new city all go through
 * requestSameCityList2, whose result appendPlatforms merges into the shared platforms list while
 * advancing page. A city is chosen in JCWCitySelectActivity under request code 1000; result code
 * 1001 carries the new city, which is saved and triggers a fresh page-1 load.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.PlatformListAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.tencent.map.geolocation.TencentLocation;

import java.util.ArrayList;
import java.util.List;

public class JcwSameCityAcitivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, PlatformListAdapter.OnPlatformSubscribeListener, PullToRefreshBases.OnRefreshListener<ListView> {
    private LoadingView loadingView;
    private ListView listView;
    /**
     * Handle of the latest list request, cancelled before a new city is loaded and when the
     * activity is destroyed.
     */
    private OpenCmsClient requestTask;
    private PullToRefreshListView refreshList;
    private PlatformListAdapter adapter;
    private List<PlatformDetailEntity> platforms;
    private String memberId;
    /**
     * Set when the server reports no next page or a later page comes back empty; onLoadMore then
     * sends nothing.
     */
    private boolean noMoreData;
    private long lastUpdateTime;
    /**
     * Captured once in initData; later location changes do not update the title.
     */
    private TencentLocation location;
    private TextView cityTitle;
    private LinearLayout citySelectLayout;
    private int page = 1;
    private int pageSize = 20;
    private int lastPage = 1;
    private String subscribeType = "1";

    @Override
    protected int getLayoutId() {
        return R.layout.same_city_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        location = LocationUtils.getInstance().getLocation();
        getIntent();
        memberId = AccountUtils.getMemberId(this);
        platforms = new ArrayList<>();
    }

    @Override
    protected void initView() {
        ((ImageView)findViewById(R.id.back_iv)).setOnClickListener(this);
        citySelectLayout = (LinearLayout) findViewById(R.id.ll_city_select);
        citySelectLayout.setOnClickListener(this);

        loadingView = (LoadingView) findView(R.id.platform_type_loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        cityTitle = (TextView) findViewById(R.id.pick_tittle);
        refreshList = (PullToRefreshListView) findView(R.id.lv_platform_content);
        refreshList.setPullRefreshEnabled(true);
        refreshList.setPullLoadEnabled(false);
        refreshList.setScrollLoadEnabled(true);
        refreshList.setOnRefreshListener(this);
        listView = refreshList.getRefreshableView();
        listView.setOnItemClickListener(this);
        adapter = new PlatformListAdapter(this, platforms);
        adapter.setOnPlatformSubscribeListener(this);
        listView.setAdapter(adapter);
        findViewById(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        findViewById(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        // A city saved from an earlier pick takes priority over the device location.
        if (!TextUtils.isEmpty(getSavedCity())) {
            cityTitle.setText(getSavedCity());
        } else {
            //使用腾讯地图获取 地市县
            if (location != null) {
                // A city reported as "Unknown" becomes empty.
                String city = "Unknown".equals(location.getCity()) ? "" : location.getCity();
                // Names longer than two characters are cut to their first two, e.g. "ABCDE"
                // becomes "AB".
                if (city != null && city.length() > 2) {
                    city = city.substring(0, 2);
                }
                cityTitle.setText(city);
            } else {
                cityTitle.setText(getResources().getString(R.string.jcw_not_location));
            }
        }
    }

    /**
     * Reads the filter back from the title, so the not-located label is sent as an empty city
     * rather than as a name.
     */
    private String getCityFilter() {
        String city = cityTitle.getText().toString().trim();
        return city.equals(getResources().getString(R.string.jcw_not_location)) ? "" : city;
    }

    /**
     * Stored in the private preferences file "city" under "city_name"; empty when no city has been
     * picked.
     */
    private String getSavedCity() {
        SharedPreferences sharedPreferences = getSharedPreferences("city", Context.MODE_PRIVATE);
        return sharedPreferences.getString("city_name", "");
    }

    private void saveCity(String city) {
        SharedPreferences sharedPreferences = getSharedPreferences("city", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("city_name", city);
        // commit writes synchronously, so the choice is stored before the request for the new city
        // is sent.
        edit.commit();
    }


    /**
     * Uses the shared page field, so callers must set page first: 1 for a fresh list, or leave it
     * for the next page.
     */
    private void requestSameCityList2(String type, String city) {

        requestTask = CTMediaCloudRequest.getInstance().requestSameCityList(memberId, page, pageSize, type, "", city, PlatformListEntity.class, new CmsSubscriber<PlatformListEntity>(this) {
            @Override
            public void onSuccess(PlatformListEntity platformListEntity) {

                JcwSameCityAcitivity.this.finishRefresh(true);
                // Unlike the search screen, an empty first page shows the empty view without
                // clearing rows, and an empty later page only turns load-more off.
                if (platformListEntity != null && platformListEntity.getData() != null && platformListEntity.getData().size() > 0) {
                    loadingView.stopLoading();
                    appendPlatforms(platformListEntity);
                } else if (page == 1) {
                    loadingView.showEmptyView();
                } else {
                    refreshList.setHasMoreData(false);
                    noMoreData = true;
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // The failed view's retry listener resends the request for the current city and
                // page.
                JcwSameCityAcitivity.this.finishRefresh(false);
                loadingView.showFailedView();
                ToastUtils.show(JcwSameCityAcitivity.this,getString(R.string.load_fail));
            }
        });
    }

    /**
     * Finish refresh.
     *
     * @param success the success
     */
    private void finishRefresh(boolean success) {
        refreshList.onPullDownRefreshComplete();
        refreshList.onPullUpRefreshComplete();
        if (success) {
            saveRefreshTime();
        }
    }

    /**
     * Save refresh time.
     */
    private void saveRefreshTime() {
        String updateTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastUpdateTime = System.currentTimeMillis() / 1000;
        // Uses the same key as JCWSearchActivity, so both screens share one stored last-refresh
        // time.
        XmlUtils.getInstance(this).saveKey("PLATFORM_SUBSCRIPT_MORE", lastUpdateTime);
        refreshList.setLastUpdatedLabel(updateTime);
    }

    /**
     * Append platforms.
     *
     * @param entity the entity
     */
    private void appendPlatforms(PlatformListEntity entity) {
        if (entity != null) {
            ArrayList<PlatformDetailEntity> posts = entity.getData();
            if (posts != null) {
                // Checked before page is incremented: after a refresh or city change, page 1
                // replaces the list and page becomes 2.
                if (page == 1){
                    platforms.clear();
                }
                page++;
                platforms.addAll(posts);
                adapter.notifyDataSetChanged();
                noMoreData = false;
            }
            // A missing next page disables load-more even when this page had items.
            if (!entity.isNextpage()) {
                refreshList.setHasMoreData(false);
                noMoreData = true;
            }
        }
    }


    @Override
    protected void afterViewInit() {
        // Read after initView has set the title, so the first request uses the saved, located or
        // empty city.
        final String cityName = getCityFilter();
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // Reads the filter again, so a retry uses the city shown at the time of the tap.
                requestSameCityList2("1", getCityFilter());
            }
        });
        // Restores the last refresh time, defaulting to 0 when nothing is stored; seconds are
        // converted to milliseconds for the label.
        lastUpdateTime = XmlUtils.getInstance(this).getKeyLongValue("PLATFORM_SUBSCRIPT_MORE", 0);
        if (refreshList != null) {
            String updateTime = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshList.setLastUpdatedLabel(updateTime);
        }

        requestSameCityList2("1", cityName);
    }

    private void subscribe(final int position) {
        final PlatformDetailEntity platform = platforms.get(position);
        // Only after the server reports success is the count increased by one and the flag set to
        // 1, so later taps on that entry send nothing.
        CTMediaCloudRequest.getInstance().subscribeOA(memberId, platform.getAccountId(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
            @Override
            public void onSuccess(PlatformCommon platformCommon) {
                //Request succeed.
                platform.setSubscribeNum(platform.getSubscribeNum() + 1);
                platform.setIssubscribed(1);
                replacePlatform(platform);
                showToast(R.string.attention_success);

            }

            @Override
            public void onFailure(String errorMsg) {
                showToast(R.string.attention_fail);
            }
        });
    }

    /**
     * Replace platform.
     *
     * @param platform the platform
     */
    private void replacePlatform(PlatformDetailEntity platform) {
        // platform is the instance taken from the list, so set puts it back in place;
        // notifyDataSetChanged is what redraws the new count.
        int index = platforms.indexOf(platform);
        if (index >= 0) {
            platforms.set(index, platform);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a default branch exists, so every item click opens the tapped account's detail
        // page.
        switch (parent.getId()) {

            default: {
                Intent intent = new Intent(this, PublicPlatformDetailActivity.class);
                intent.putExtra("accountid", adapter.getItem(position).getAccountId());
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        switch (viewId) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.ll_city_select:
                // The current title is passed in the "tittle" extra; request code 1000 must match
                // the check in onActivityResult.
                String city = cityTitle.getText().toString().trim();
                Intent intent = new Intent(this, JCWCitySelectActivity.class);
                intent.putExtra("tittle", city);
                startActivityForResult(intent, 1000);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1000:
                // Only result code 1001 is handled, and it expects the picked city in the "result"
                // extra.
                switch (resultCode) {
                    case 1001:
                        String string = data.getStringExtra("result");
                        saveCity(string);
                        cityTitle.setText(string);
                        // All paging state is reset before the new request so the new city's page
                        // 1 starts an empty list with load-more enabled.
                        platforms.clear();
                        adapter.notifyDataSetChanged();
                        page = 1;
                        noMoreData = false;
                        refreshList.setHasMoreData(true);
                        refreshList.onPullDownRefreshComplete();
                        refreshList.onPullUpRefreshComplete();
                        // The earlier request is cancelled before the one for the new city is
                        // sent.
                        cancelApiRequest(requestTask);
                        requestSameCityList2("1", string);
                        break;
                }
                break;
        }

    }

    @Override
    public void onSubscribeClick(int position, PlatformDetailEntity entity) {

        if (entity.getIssubscribed() == 0) {
            subscribe(position);
        }

    }

    @Override
    public void onRefresh(PullToRefreshBases<ListView> refreshView) {
        // Page 1 makes appendPlatforms replace the rows with fresh results.
        page = 1;
        requestSameCityList2("1", getCityFilter());
    }

    @Override
    public void onLoadMore(PullToRefreshBases<ListView> refreshView) {
        // Even with no request sent, the indicators must be completed and load-more disabled, or
        // the footer keeps spinning.
        if (noMoreData) {
            refreshList.onPullDownRefreshComplete();
            refreshList.onPullUpRefreshComplete();
            refreshList.setHasMoreData(false);
        } else {
            requestSameCityList2("1", getCityFilter());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(requestTask);
    }
}
