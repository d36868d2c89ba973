/*
 * Renders each MenuEntity as a row with its name and an icon, using the inherited context and
 * items list. A holder kept in the row's tag lets recycled rows skip the view lookups.
 */
package com.drabetro.cloud.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;

public class MenuAdapter2 extends BaseListAdapter<MenuEntity> {
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.adp_right_menu, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_right_menu_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.item_right_menu_icon);
            // Only freshly inflated rows get a holder tag, and the else branch reads it back, so
            // every row this adapter returns carries one.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(items.get(position).getName());
        // The whole entity is passed so ActivityUtils.setMenuIcon picks the icon itself.
        ActivityUtils.setMenuIcon(holder.iconView,items.get(position));
        return convertView;
    }

    private class ViewHolder {
        private TextView nameView;
        private ImageView iconView;
    }
}
