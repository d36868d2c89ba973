/*
 * Shows each location entity's name in a list row, together with an icon text that BgTool draws
 * from a fixed string and colour resource. Rows are recycled through a holder kept in the view's
 * tag.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.entities.PoliticianLocationListEntity;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.List;

/**
 * 政务选择地区adapter
 */

public class PoliticianLocationAdapter extends BaseListAdapter<PoliticianLocationListEntity> {


    /**
     * Context and list go through the base class's setItems rather than being assigned here.
     */
    public PoliticianLocationAdapter(Context mContext, List<PoliticianLocationListEntity> items) {
        setItems(mContext, items);

    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the holder and tag are set up only on this first
            // creation.
            convertView = View.inflate(this.context, R.layout.politician_location_list_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.politician_location_name);
            holder.iconView = (TextView) convertView.findViewById(R.id.politician_tv_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(items.get(position).getName());
        // Reapplied on every bind, even though its arguments never change from one item to the
        // next.
        BgTool.setTextBgIcon(context, holder.iconView, R.string.txicon_next_dark, R.color.color_c7c7c7);
        return convertView;
    }

    private static class ViewHolder {
        TextView nameView;
        TextView iconView;
    }


}
