/*
 * Grid adapter that turns a list of platform type entities into cells, each showing an icon loaded
 * from the entity's picture URL and the entity's name. Cell views are recycled through a holder
 * kept in the view tag, so findViewById runs only when a cell is first inflated. setItems only
 * swaps the list reference and does not notify, so the caller has to refresh the grid afterwards.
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
import com.drabetro.cloud.officialaccount.entity.PlatformTypeListEntity;
import com.drabetro.cloud.utils.ImageUtils;

import java.util.List;

/**
 * 分类的gv适配器
 */
public class CategoryAdapter extends BaseAdapter {

    private Context context;
    private List<PlatformTypeListEntity.PlatformTypeEntity> items;

    public void setItems(List<PlatformTypeListEntity.PlatformTypeEntity> items) {
        this.items = items;
    }


    public CategoryAdapter(Context context, List<PlatformTypeListEntity.PlatformTypeEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // items is read without a null check, so a non-null list must be set before the grid asks
        // for a count.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is reordered or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CategoryViewHolder holder;

        if (convertView == null) {
            holder = new CategoryViewHolder();
            // Inflating with a null parent means the grid does not apply the root layout
            // attributes of the item layout.
            convertView = LayoutInflater.from(context).inflate(R.layout.hot_category_item, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.category_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.category_tv);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        // The entity is read by position on every bind, so a recycled cell always shows the
        // current entity and never one left from its previous use.
        PlatformTypeListEntity.PlatformTypeEntity platformTypeEntity = items.get(position);
        ImageUtils.displayImage(platformTypeEntity.getPicurl(), holder.iconView, ImageOptionsUtils.getHeadOptions());
        holder.nameView.setText(platformTypeEntity.getName());

        return convertView;
    }

    class CategoryViewHolder {
        private ImageView iconView;
        private TextView nameView;
    }
}
