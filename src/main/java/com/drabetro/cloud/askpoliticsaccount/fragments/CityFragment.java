/*
 * Loads every province with its cities in one request and lists the cities of the first province
 * vertically. Tapping a city opens the department question list for that province and city. There
 * is no pull refresh: afterViewInit loads once, and the failed view's retry loads again.
 */
package com.drabetro.cloud.askpoliticsaccount.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.askpoliticsaccount.adapter.AskCityAdapter;
import com.drabetro.cloud.askpoliticsaccount.activities.DepAskListActivity;
import com.drabetro.cloud.askpoliticsaccount.entity.BaseAppEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.CityNeiEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.ProvinceEntity;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class CityFragment extends BaseFragment implements OnLoadMoreListener {

    private long lastUpdateTime = 0;
    protected String cacheKey;
    private RecyclerView recyclerView;
    private AskCityAdapter adapter;
    private int page = 1;
    private int pageSize = 20;
    private LoadingView loadingView;
    private List<CityNeiEntity> cities;
    private OpenCmsClient cmsClient;
    /**
     * Sent with the province id joined in "area"; selectedAreaId is never changed here and stays
     * "0".
     */
    private String selectedCityId="0";
    private String selectedAreaId="0";
    /**
     * Province of the listed cities, set in showProvinces and sent both as "proid" and inside
     * "area".
     */
    private String provinceId="0";
    private String oneCityId;
    private String oneCityName;
    private String bureauId;
    private String bureauName;

    @Override
    protected int getLayoutId() {
        return R.layout.ask_city_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        cacheKey = "ask_city_info_list";
        lastUpdateTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(cacheKey, 0);
        if (getArguments() != null) {
            oneCityId = getArguments().getString("OneCityID", "");
            oneCityName = getArguments().getString("OneCityName", "");
            bureauId = getArguments().getString("buerid", "");
            bureauName = getArguments().getString("bur_name", "");
        }

    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.platform_type_loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView = (RecyclerView) findView(R.id.ask_city_pl);
        adapter = new AskCityAdapter(currentActivity);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // The adapter gets the city name and id from the arguments as its department type.
        adapter.setDeptTypeName(oneCityName);
        adapter.setDeptTypeId(oneCityId);
    }

    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                loadCities();
            }
        });
        loadCities();
    }

    private void loadCities() {
        cmsClient = CTMediaCloudRequest.getInstance().requestAllAskCitylist(BaseAppEntity.class, new CmsSubscriber<BaseAppEntity>(currentActivity) {
            @Override
            public void onSuccess(BaseAppEntity data) {
                showProvinces(data);
            }

            public void showProvinces(BaseAppEntity data) {
                // A null response shows the no-data view and returns before the list is touched.
                if (data == null) {
                    loadingView.loadNoData();
                    return;
                }
                loadingView.loadSuccess();
                CityFragment.this.showProvinces(data);
            }

            @Override
            public void onFailure(String msg) {
                // Failure shows a toast and the failed view with its retry button.
                loadingView.loadFailed();
                ToastUtils.show(CityFragment.this.getContext(), CityFragment.this.getString(R.string.load_fail));
            }
        });
    }

    /**
     * Cities are appended to the adapter, not swapped in, so the adapter is never cleared here.
     */
    private void showProvinces(BaseAppEntity data) {
        if (data != null) {
            List<ProvinceEntity> app = data.app;
             cities=new ArrayList<>();
            for (int i=0;i<app.size();i++){
                // Each pass reads index 0, so any number of provinces yields the first province's
                // id and cities. An empty app list leaves cities as the new empty list and
                // provinceId unchanged.
                ProvinceEntity provinceEntity = app.get(0);
                provinceId = provinceEntity.id;
                cities = provinceEntity.city;
            }
            if (cities != null) {
                // The province id is handed to the adapter before the cities are appended.
                adapter.setProId(provinceId);
                adapter.appendData(cities);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(cmsClient);
    }

    @Override
    public void onItemClick(int positionInAdapter, View view) {
        String cityName="";
        // With no cities loaded, selectedCityId keeps its last value ("0" at first) and cityName
        // stays empty.
        if (cities!=null&&cities.size()>0){
             selectedCityId = cities.get(positionInAdapter).id;
            cityName = cities.get(positionInAdapter).name;
        }
        Intent intent = new Intent(currentActivity, DepAskListActivity.class);
        // Joined as province|city|area; e.g. province "11" and city "1101" give "11|1101|0".
        intent.putExtra("area", provinceId + "|" + selectedCityId + "|" + selectedAreaId);
        intent.putExtra("list_type", 2);
        intent.putExtra("deptypeNme", oneCityName);
        intent.putExtra("dept_name", cityName);
        // selectedCityId must be a decimal integer string, or Integer.valueOf throws
        // NumberFormatException.
        intent.putExtra("dept_id", Integer.valueOf(selectedCityId));
        intent.putExtra("proid", provinceId);
        intent.putExtra("cityid", selectedCityId);
        intent.putExtra("areaid", selectedAreaId);
        intent.putExtra("deptypeID", oneCityId);
        intent.putExtra("cityNmae", cityName);
        intent.putExtra("areaName", "");
        // list_type 2 and type "deptlist" differ from the bureau list, which sends 1 and
        // "buredeptlist".
        intent.putExtra("type", "deptlist");
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {

    }


}
