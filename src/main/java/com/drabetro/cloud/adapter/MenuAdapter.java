/*
 * List adapter for menu entities. Each row shows the name and icon, a highlight view that is
 * visible only on the selected row, and a colored icon background. selectedPosition starts at the
 * first row, and setSelectedPosition only stores the index, so the highlight moves on the next
 * redraw or notify. The adapter also implements ItemSwapListener by swapping two entries in place
 * and notifying the list.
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
import com.cmstopcloud.librarys.listener.ItemSwapListener;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.List;

public class MenuAdapter extends BaseListAdapter<MenuEntity> implements ItemSwapListener {

    private int selectedPosition = 0;

    public MenuAdapter(Context mContext, List<MenuEntity> datas) {
        setItems(mContext, datas);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder;
        if (convertView == null) {
            holder = new MenuViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_frameleft_listview, null);
            holder.iconLayout = (RelativeLayout) convertView.findViewById(R.id.ivAppIcon_laytou);
            holder.iconView = (ImageView) convertView.findViewById(R.id.ivAppIcon);
            holder.titleView = (TextView) convertView.findViewById(R.id.text);
            holder.backgroundView = convertView.findViewById(R.id.ivAppIcon_bg);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }
        MenuEntity menuEntity = items.get(position);
        if (items.size() != 0) {
            holder.titleView.setText(menuEntity.getName());

            ActivityUtils.setMenuIcon(holder.iconView, menuEntity);
            // Only the selected row shows the background view; every other row hides it with GONE,
            // which resets recycled rows too.
            if (position == selectedPosition) {
                holder.backgroundView.setVisibility(View.VISIBLE);
            } else {
                holder.backgroundView.setVisibility(View.GONE);
            }
        }
        // An entity with no icon color gets no padding, and one with a color gets 5dp on each
        // side, so the icon sits inset inside its colored background.
        if (StringUtils.isEmpty(items.get(position).getIconcolor())) {
            holder.iconLayout.setPadding(0, 0, 0, 0);
        } else {
            holder.iconLayout.setPadding(getDimenPadding(), getDimenPadding(), getDimenPadding(), getDimenPadding());
        }

        holder.iconLayout.setBackgroundDrawable(ActivityUtils.getMenuColorBg(context, menuEntity.getIconcolor()));
        return convertView;
    }
    /**
     * Reads the 5dp dimension as pixels on each call, truncated to int.
     */
    private int  getDimenPadding() {
        return (int) context.getResources().getDimension(R.dimen.DIMEN_5DP);
    }
    class MenuViewHolder {
        ImageView iconView;
        TextView titleView;
        View backgroundView;
        RelativeLayout iconLayout;
    }

    /**
     * Swaps in place in the inherited list, which must be mutable, and both indices must be in
     * range. selectedPosition is not changed, so the highlight stays on the same position rather
     * than following the moved entity.
     */
    @Override
    public void swapItems(int firstIndex, int secondIndex) {
        MenuEntity first = items.get(firstIndex);
        items.set(firstIndex, items.get(secondIndex));
        items.set(secondIndex, first);
        notifyDataSetChanged();
    }
}
