/*
 * Reads the last known location once from the LocationUtils singleton when the screen is created.
 * afterViewInit then fills the address field from that location, and the user may edit the text.
 * The done button answers with the coordinates as strings, which are empty without a location, and
 * with the edited address.
 */
package com.drabetro.cloud.broken.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.tencent.map.geolocation.TencentLocation;

/**
 * The place of a report: the device's location and its address, which the user may word anew;
 * answered as "lng", "lat" and "address" (empty when there is no location).
 */
public class NewsBrokeMapActivity extends BaseActivity {
    private TencentLocation location;
    private EditText addressEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_broke_map;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        location = LocationUtils.getInstance().getLocation();
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.broke_map_title)).setTitle(R.string.broke_map);
        addressEdit = findView(R.id.broke_map_address);
        findView(R.id.broke_map_done).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        if (location != null) {
            // The address parts are joined without separators, from province down to street
            // number.
            addressEdit.setText(location.getProvince() + location.getCity() + location.getDistrict() + location.getStreet() + location.getStreetNo());
        }
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        // Coordinates go back as decimal strings. The address is read from the field, trimmed, so
        // the user can type a place even when location is null.
        data.putExtra("lng", location == null ? "" : String.valueOf(location.getLongitude()));
        data.putExtra("lat", location == null ? "" : String.valueOf(location.getLatitude()));
        data.putExtra("address", addressEdit.getText().toString().trim());
        setResult(RESULT_OK, data);
        finishActi(this, 1);
    }
}
