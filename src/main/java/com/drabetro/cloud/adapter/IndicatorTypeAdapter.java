/*
 * Renders indicator categories as text rows. A row whose entry is selected gets the app theme
 * color on a white background, and the others get grey text on a transparent background.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.IndicatorEntity;

import java.util.List;

public class IndicatorTypeAdapter extends BaseListAdapter<IndicatorEntity.Indicator> {
    private int themeColor;

    public IndicatorTypeAdapter(Context context, List<IndicatorEntity.Indicator> items) {
        // The theme color is read once here, so every row uses the color that was current when the
        // adapter was built.
        themeColor = ActivityUtils.getThemeColor(context);
        setItems(context, items);
    }

    @Override
    protected View getItemView(int position, View view, ViewGroup viewGroup) {
        View convertView = view;
        IndicatorTypeViewHolder holder;
        // Checks the incoming view, which is the same reference as convertView at this point; a
        // recycled row gets its holder back from the tag.
        if (view == null) {
            holder = new IndicatorTypeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_indicatortype, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_type_title);
            convertView.setTag(holder);
        } else {
            holder = (IndicatorTypeViewHolder) convertView.getTag();
        }
        // Both branches set text color and background, because a recycled row may still carry the
        // other state's styling.
        if (items.get(position).isSelected()) {
            holder.titleView.setTextColor(themeColor);
            convertView.setBackgroundColor(Color.rgb(255, 255, 255));
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.color_9c9c9c));
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.titleView.setText(items.get(position).getName());
        return convertView;
    }

    private class IndicatorTypeViewHolder {
        private TextView titleView;
    }
}
