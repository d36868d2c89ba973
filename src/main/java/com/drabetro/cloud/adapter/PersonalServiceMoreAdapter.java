/*
 * Backs a GridView with one cell per PersonalServiceMoreListEntity, showing its name and an icon
 * loaded through the shared ImageLoader from getIco(). Cells reuse their text and image views
 * through a ViewHolder stored as the view's tag, and item ids are simply positions.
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
import com.drabetro.cloud.entities.PersonalServiceMoreListEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PersonalServiceMoreAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept as the caller's list without copying, so changes to it show after the grid refreshes.
     * It must not be null, because getCount reads its size.
     */
    private List<PersonalServiceMoreListEntity> entities;

    public PersonalServiceMoreAdapter(Context context, List<PersonalServiceMoreListEntity> entities) {
        this.context = context;
        this.entities = entities;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root element's layout parameters from the XML are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.personalmore_gridview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleView.setText(entities.get(position).getName());
        ImageLoader.getInstance().displayImage(entities.get(position).getIco(), holder.iconView, ImageOptionsUtils.getListOptions(0));
        return convertView;
    }

    class ViewHolder {
        private ImageView iconView;
        private TextView titleView;

        public ViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.text);
            iconView = (ImageView) convertView.findViewById(R.id.image);
        }
    }
}
