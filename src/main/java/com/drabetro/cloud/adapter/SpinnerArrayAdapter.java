/*
 * Builds spinner rows from the spinner_item layout, showing each item's toString() in 15dip dark
 * grey text. Items and context come from BaseListAdapter, and a null item would throw when
 * toString() is called on it.
 */
package com.drabetro.cloud.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cetv.zgjy.R;

public class SpinnerArrayAdapter<T> extends BaseListAdapter {
    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        SpinnerViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new SpinnerViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
            viewHolder.label = (TextView) view.findViewById(R.id.text1);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SpinnerViewHolder) convertView.getTag();
            view = convertView;
        }

        viewHolder.label.setText(getItem(position).toString());
        // Size and colour are set on every bind, so recycled rows are restyled as well.
        viewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        viewHolder.label.setTextColor(context.getResources().getColor(R.color.color_333333));
        return view;
    }

    class SpinnerViewHolder {
        private TextView label;
    }

}
