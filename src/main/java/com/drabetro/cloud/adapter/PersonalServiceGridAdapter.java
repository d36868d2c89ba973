/*
 * Shows one page of a service grid split into pages of pageSize entries, plus one last cell that
 * shows the more icon and text. The constructor copies entries from the page's start index onward.
 * getCount works out how many of them fit on this page plus the more cell, so getView only reads
 * the first cells of the copied list.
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
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PersonalServiceGridAdapter extends BaseAdapter {
    private List<PersonalServiceItemEntity> items;
    private Context context;
    /**
     * totalCount is the size of the full list, not just this page; pageIndex counts from 0.
     */
    private int pageSize, pageIndex, totalCount;

    public PersonalServiceGridAdapter(Context context, List<PersonalServiceItemEntity> list,
                                      int pageIndex, int pageSize) {
        this.context = context;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        items = new ArrayList<>();
        totalCount = list.size();
        // Copies from the page start to the end of the whole list, not just to the end of this
        // page. Entries of later pages are held here but never shown.
        for (int i = pageIndex * pageSize; i < list.size(); i++) {
            items.add(list.get(i));
        }
    }

    @Override
    public int getCount() {
        int size;
        // pageSize must be non-zero or this division throws. Example with 10 services and pageSize
        // 8: listSize is 1, so page 0 gives 8 + 1 = 9 cells and page 1 gives 10 - 8 + 1 = 3 cells,
        // two services and the more cell.
        int listSize = totalCount / pageSize;
        int startIndex = pageIndex * pageSize;
        if (pageIndex == listSize) {
            size = totalCount - startIndex + 1;
        } else {
            size = pageSize + 1;
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_gridview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The last cell of the page shows the more entry instead of a service.
        if (position == getCount() - 1) {
            holder.iconView.setImageResource(R.drawable.more);
            holder.titleView.setText(context.getString(R.string.more));
            return convertView;
        }
        // Every cell before the last maps straight to items at the same position, since items
        // starts at this page's first entry.
        holder.titleView.setText(items.get(position).getName());
        ImageLoader.getInstance().displayImage(items.get(position).getIco(), holder.iconView, ImageOptionsUtils.getListOptions(17));
        return convertView;
    }

    class ViewHolder {
        ImageView iconView;
        TextView titleView;

        public ViewHolder(View convertView) {
            iconView = (ImageView) convertView.findViewById(R.id.personal_service_item_icon);
            titleView = (TextView) convertView.findViewById(R.id.personal_service_item_title);
        }
    }
}
