/*
 * Fills grid cells with each service's icon, name and keywords, using a view holder kept in the
 * view's tag. An odd-length list is padded with one blank cell, so the cell count is always even.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.ServiceListEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceGridAdapter extends android.widget.BaseAdapter {

    private List<ServiceListEntity>  services;
    private Context context;

    public ServiceGridAdapter(Context context, List<ServiceListEntity> services){

        this.context = context;
        this.services = services;
    }

    @Override
    public int getCount() {

        // Five services give 6 cells, four give 4, and an empty list gives 0.
        if(services.size() % 2 == 0){

            return services.size();
        }else{

            return services.size() + 1;
        }
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the service entity.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public android.view.View getView(int i, View view, ViewGroup viewGroup){

        GridViewHolder gridViewHolder = null;

        if(null == view){

            gridViewHolder =new GridViewHolder();

            view=LayoutInflater.from(context).inflate(R.layout.service_gridview_item,null);

            gridViewHolder.icon = (ImageView) view.findViewById(R.id.gd_iv);
            gridViewHolder.title = (TextView) view.findViewById(R.id.gd_title);
            gridViewHolder.content = (TextView) view.findViewById(R.id.gd_neirong);

            view.setTag(gridViewHolder);
        }else {
            gridViewHolder = (GridViewHolder)view.getTag();
        }

        // The icon is made visible again first, because a recycled view may come from the blank
        // cell, where it was hidden.
        gridViewHolder.icon.setVisibility(View.VISIBLE);

        // True only for the extra padding cell: with 5 services, index 5. Its text is cleared so
        // that recycled content does not show.
        if(i == services.size() && services.size() % 2 > 0){

            gridViewHolder.icon.setVisibility(View.GONE);
            gridViewHolder.title.setText("");
            gridViewHolder.content.setText("");
            return view;
        }

        ImageLoader.getInstance().displayImage(services.get(i).getIco(), gridViewHolder.icon, ImageOptionsUtils.getListOptions(17));
        gridViewHolder.title.setText(services.get(i).getName());
        gridViewHolder.content.setText(services.get(i).getKeywords());

        return view;
    }

    class GridViewHolder{

        private ImageView icon;
        private TextView title;
        private TextView content;
    }
}
