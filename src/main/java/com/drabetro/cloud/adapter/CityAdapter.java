/*
 * Supplies a list widget with one text row per city name, and reuses recycled rows through a
 * holder kept in each row's tag.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import java.util.List;

public class CityAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;

    public CityAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the widget shows nothing until a list is supplied.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id matches the same city only while the list order
        // stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CityViewHolder holder;
        View convertView = view;
        // A new row is inflated and its TextView looked up once; the holder is stored in the tag
        // so that recycled rows skip findViewById.
        if (convertView == null) {
            holder = new CityViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.jcw_adapter_item, null);
            holder.cityTextView = (TextView) convertView.findViewById(R.id.city_select_item);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }
        String city = items.get(position);
        holder.cityTextView.setText(city);
        return convertView;
    }


    class CityViewHolder {
        private TextView cityTextView;
    }
}
