/*
 * Picker screen that turns one of several serialized lists from its intent into CityNeiEntity
 * entries, shows their names in an AreaAdapter and returns the tapped entry. initData uses the
 * mode extra to choose which list to read and copies each kind into the shared entry shape.
 * onItemClick puts that entry's fields into a result intent, sets RESULT_OK and finishes.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.drabetro.cloud.askpoliticsaccount.adapter.AreaAdapter;
import com.drabetro.cloud.askpoliticsaccount.entity.CityNeiEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.CountyEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.DepTypeEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.ProvinceEntity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.views.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker of AskSelectDepFragment: the list given for the mode in the extra "city" ("pro"
 * pro_list, "city" city_list, "area" area_list, "dep_type" dep_type_list, "dep" dep). The tapped
 * entry goes back as "result" (its name) with "id" for an area, "deptype" and "bure" (the
 * bureaus' kind, the second) for a kind of department, "deptid" for a department.
 */
public class SelectAreaActivity extends BaseFragmentActivity implements BaseRecyclerViewAdapter.OnItemClickListener {
    private String mode;
    /**
     * Shared by initData, which fills it, and onItemClick, which indexes it by the adapter
     * position.
     */
    private final List<CityNeiEntity> entries = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.ask_select_area;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData(Bundle savedInstanceState) {
        // A missing mode becomes "", which matches no branch and leaves the list empty.
        mode = getIntent().getStringExtra("city") != null ? getIntent().getStringExtra("city") : "";
        if ("pro".equals(mode)) {
            for (ProvinceEntity province : (List<ProvinceEntity>) getIntent().getSerializableExtra("pro_list")) {
                // Provinces and counties fill only id and name; deptype stays null and deptid 0.
                entries.add(entry(province.id, province.name, null, 0));
            }
        } else if ("city".equals(mode)) {
            // Cities already have the entry type, so they are added as they come.
            entries.addAll((List<CityNeiEntity>) getIntent().getSerializableExtra("city_list"));
        } else if ("area".equals(mode)) {
            for (CountyEntity county : (List<CountyEntity>) getIntent().getSerializableExtra("area_list")) {
                entries.add(entry(county.id, county.name, null, 0));
            }
        } else if ("dep_type".equals(mode)) {
            for (DepTypeEntity type : (List<DepTypeEntity>) getIntent().getSerializableExtra("dep_type_list")) {
                // A department kind carries its deptype code and name, with no id.
                entries.add(entry(null, type.deptype_name, type.deptype, 0));
            }
        } else if ("dep".equals(mode)) {
            for (DepTypeEntity department : (List<DepTypeEntity>) getIntent().getSerializableExtra("dep")) {
                // A department carries its numeric id in deptid, with no id or deptype.
                entries.add(entry(null, department.dept_name, null, department.dept_id));
            }
        }
    }

    private static CityNeiEntity entry(String id, String name, String deptype, int deptid) {
        CityNeiEntity entry = new CityNeiEntity();
        entry.id = id;
        entry.name = name;
        entry.deptype = deptype;
        entry.deptid = deptid;
        return entry;
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.ask_select_title);
        RecyclerView list = findView(R.id.select_area_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        AreaAdapter adapter = new AreaAdapter(this);
        adapter.setList(entries);
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onItemClick(int position, View view) {
        CityNeiEntity entry = entries.get(position);
        Intent data = new Intent();
        data.putExtra("result", entry.name);
        // Every field goes back whatever the mode; fields the mode did not fill are null, or 0 for
        // deptid.
        data.putExtra("id", entry.id);
        data.putExtra("deptype", entry.deptype);
        // bure is "bure" only for the second entry (position 1) of the department-kind list, and
        // "" otherwise. Example: in "dep_type" mode, tapping the first entry returns "" and
        // tapping the second returns "bure"; in "dep" mode, position 1 returns "".
        data.putExtra("bure", "dep_type".equals(mode) && position == 1 ? "bure" : "");
        data.putExtra("deptid", entry.deptid);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
    }
}
