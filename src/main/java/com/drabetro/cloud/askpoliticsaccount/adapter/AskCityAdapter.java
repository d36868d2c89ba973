/*
 * Lists cities as rows, each with a four-column grid of its counties; tapping a county opens
 * DepAskListActivity with that province, city and county. The province id and the department type
 * name and id are set on the adapter from outside and are read only inside the click handler, so
 * they must be set before a county is tapped. Each bind builds a new CityAdapter for the row's
 * county list and attaches a listener that looks up the city and county again by the captured
 * position and index.
 */
package com.drabetro.cloud.askpoliticsaccount.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.askpoliticsaccount.activities.DepAskListActivity;
import com.drabetro.cloud.askpoliticsaccount.entity.CityNeiEntity;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class AskCityAdapter extends BaseRecyclerViewAdapter<CityNeiEntity> {
    private Context context;
    private boolean hasMore = true;
    /**
     * The department type and province values are copied into every county-click intent and stay
     * null until their setters run.
     */
    private String deptTypeName;
    private String proId;
    private String deptTypeId;

    public AskCityAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public String getDeptTypeName() {
        return deptTypeName;
    }

    public void setDeptTypeName(String deptTypeName) {
        this.deptTypeName = deptTypeName;
    }

    public String getDeptTypeId() {
        return deptTypeId;
    }

    public void setDeptTypeId(String deptTypeId) {
        this.deptTypeId = deptTypeId;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ask_city_item, parent, false);
        return new CityHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, final int position) {
        CityHolder cityHolder = (CityHolder) holder;
        cityHolder.title.setText(dataList.get(position).name);


        final CityAdapter countyAdapter = new CityAdapter(context, dataList.get(position).county);
        // Four counties go in each grid row, so a city with 10 counties lays out as rows of 4, 4
        // and 2.
        cityHolder.countyList.setLayoutManager(new GridLayoutManager(context, 4));
        // The nested adapter's item count is set from the size of the county list, so county must
        // not be null for any city.
        countyAdapter.setItemCount(dataList.get(position).county.size());
        cityHolder.countyList.setAdapter(countyAdapter);

        countyAdapter.setOnItemClickListener(new CityAdapter.CityItemClickListener() {
            @Override
            public void onItemClick(View v, int index) {

                // position is the city row captured at bind time, and index is the tapped county
                // within that row's county list.
                String areaId = dataList.get(position).county.get(index).id;
                String cityid = dataList.get(position).id;

                Intent intent = new Intent(context, DepAskListActivity.class);
                // Joins the province, city and county ids with '|', so proId 11, city 1101 and
                // county 110101 give "11|1101|110101"; a null proId appears as the text null.
                intent.putExtra("area", getProId() + "|" + cityid + "|" + areaId);
                intent.putExtra("list_type", 2);
                intent.putExtra("dept_name", dataList.get(position).county.get(index).name);
                // Integer.valueOf throws NumberFormatException when the county id is not a decimal
                // integer, and the activity is then not started.
                intent.putExtra("dept_id", Integer.valueOf(areaId));
                intent.putExtra("proid", getProId());
                intent.putExtra("cityid", cityid);
                intent.putExtra("areaid", areaId);
                intent.putExtra("deptypeNme", getDeptTypeName());
                intent.putExtra("deptypeID", getDeptTypeId());
                intent.putExtra("cityNmae", dataList.get(position).name);
                intent.putExtra("areaName", dataList.get(position).county.get(index).name);
                intent.putExtra("type", "deptlist");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemType(int i) {
        return i;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class CityHolder extends RecyclerViewWithHeaderFooter.ViewHolder {
        public TextView title;
        public RecyclerView countyList;
        public LinearLayout container;
        public TextView actionText;

        public CityHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.ask_city_tittle);
            countyList = itemView.findViewById(R.id.nei_rv);
            container = itemView.findViewById(R.id.ll_ask_city);
            actionText = itemView.findViewById(R.id.my_feedback_right);
        }
    }
}
