/*
 * Binds a category list in which one row at a time is highlighted. getItemView sets each row's
 * name and chooses its colors from selectedPosition, and setSelectedPosition moves the highlight
 * and redraws the visible rows.
 */
package com.drabetro.cloud.officialaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.BaseListAdapter;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.officialaccount.entity.PlatformTypeListEntity;

import java.util.List;

/**
 * @功能 公众号分类适配器.
 */
public class PlatformTypeAdapter extends BaseListAdapter<PlatformTypeListEntity.PlatformTypeEntity> {

    /**
     * Starts at 0, so the first category is highlighted before any selection is made. The value is
     * not checked against the list size.
     */
    private int selectedPosition = 0;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param data    数据
     */
    public PlatformTypeAdapter(Context context, List<PlatformTypeListEntity.PlatformTypeEntity> data) {
        setItems(context, data);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinding every row is what removes the old highlight, because a row's style is set only
        // in getItemView.
        notifyDataSetChanged();
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {

        PlatformTypeViewHolder holder = null;

        // The holder sits in the view's untagged slot, so any view of this adapter can be reused
        // for any row.
        if (convertView == null) {
            holder = new PlatformTypeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.platform_type_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_type_title);
            convertView.setTag(holder);
        } else {
            holder = (PlatformTypeViewHolder) convertView.getTag();
        }

        holder.titleView.setText(items.get(position).getName());
        // The selected row takes its text color from element 1 of the theme gradient colors, on a
        // color_ffffff background. Other rows use color_333333 on color_f5f5f5. Both branches set
        // text color and background, so a recycled row never keeps an old highlight.
        if (selectedPosition == position) {
            int[] colors = TemplateManager.getGradientThemeColor(context);
            holder.titleView.setTextColor(colors[1]);
            convertView.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_333333));
            convertView.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
        }

        return convertView;
    }

    private class PlatformTypeViewHolder {
        private TextView titleView;
    }

}
