/*
 * Grid adapter for menu entities. Each cell shows the entity's name, an icon set by ActivityUtils,
 * and a background built from the entity's icon color. The constructor hands context and data to
 * the inherited setItems. Every bind sizes the icon box as a square and widens the name label by
 * 20dp beyond it, so cell sizes come from the screen width rather than from the layout file.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.utils.ScreenUtils;

import java.util.List;

public class GridMenuAdapter extends BaseListAdapter<MenuEntity> {

    public GridMenuAdapter(Context mContext, List<MenuEntity> datas) {
        setItems(mContext, datas);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        GridMenuViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_gridmenu, null);
            holder = new GridMenuViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridMenuViewHolder) convertView.getTag();
        }
        holder.nameView.setText(items.get(position).getName());
        ActivityUtils.setMenuIcon(holder.iconView, items.get(position));
        holder.iconLayout.setBackgroundDrawable(ActivityUtils.getMenuColorBg(context, items.get(position).getIconcolor()));

        int screenWidth = ScreenUtils.getScreenWidth(context);
        int divide = 5;
        // Five times 35dp is taken from the screen width and the rest is divided by four. Example:
        // a 1080 px screen with DIMEN_35DP at 105 px gives (1080 - 525) / 4 = 138 px in integer
        // division.
        int width = (screenWidth - context.getResources().getDimensionPixelSize(R.dimen.DIMEN_35DP) * divide) / (divide - 1);
        ViewGroup.LayoutParams params = holder.iconLayout.getLayoutParams();
        params.width = width;
        // Height copies the width so the icon box stays square.
        params.height = params.width;
        holder.iconLayout.setLayoutParams(params);
        ViewGroup.LayoutParams layoutParams = holder.nameView.getLayoutParams();
        // Continuing the example with DIMEN_20DP at 60 px, the label is 138 + 60 = 198 px wide.
        layoutParams.width = width + context.getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        holder.nameView.setLayoutParams(layoutParams);
        return convertView;
    }

    private class GridMenuViewHolder {
        private RelativeLayout iconLayout;
        private ImageView iconView;
        private TextView nameView;

        public GridMenuViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.grid_menu_name);
            iconLayout = (RelativeLayout) view.findViewById(R.id.grid_menu_imame_layout);
            iconView = (ImageView) view.findViewById(R.id.grid_menu_imame);
        }
    }
}
