/*
 * Lets the user pick a city from a fixed grid and returns it to the caller. The incoming "tittle"
 * extra is shown as the current choice. Tapping a cell finishes the activity with the chosen name
 * under the "result" extra and result code 1001.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.CityAdapter;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.views.ScrollViewGridView;

import java.util.ArrayList;

public class JCWCitySelectActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

    private ImageView backButton;
    private TextView titleView;
    private TextView selectedCityView;
    private ScrollViewGridView cityGridView;
    private String initialCity;
    /**
     * Holds 17 names in a fixed order. Grid position n maps directly to element n, so the adapter
     * and onItemClick must both use this same list.
     */
    private ArrayList<String> cities = new ArrayList<String>() {
        {
            add("武汉");
            add("黄石");
            add("十堰");
            add("宜昌");
            add("襄阳");
            add("鄂州");
            add("荆门");
            add("孝感");
            add("荆州");
            add("黄冈");
            add("咸宁");
            add("随州");
            add("恩施");
            add("仙桃");
            add("潜江");
            add("天门");
            add("神农架");
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // This is null when the extra is absent, and initView then leaves the city_select text
            // at its layout default.
            initialCity = intent.getStringExtra("tittle");
        }
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.city_select_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tittle);
        titleView.setText("选择城市");

        selectedCityView = (TextView) findViewById(R.id.city_select);
        if (!TextUtils.isEmpty(initialCity)) {
            selectedCityView.setText(initialCity);
        }

        cityGridView = (ScrollViewGridView) findViewById(R.id.gr_city_select);
        cityGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        cityGridView.setOnItemClickListener(this);
        CityAdapter adapter = new CityAdapter(activity, cities);
        cityGridView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.city_select_activity;
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled, and it closes the screen without setting a result.
        if (v.getId() == R.id.city_select_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String city = cities.get(position);
        Intent intent = new Intent();
        intent.putExtra("result", city);
        // The caller reads the city from the "result" extra when it gets this result code.
        setResult(1001, intent);
        finish();
    }
}
