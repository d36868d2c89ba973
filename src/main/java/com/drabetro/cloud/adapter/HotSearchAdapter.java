/*
 * List adapter for hot search words. Each word is shown with its 1-based rank, and the badge is
 * red for the first three positions and gray for the rest.
 */
package com.drabetro.cloud.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cetv.zgjy.R;

/**
 * 热门搜索的适配器
 */
public class HotSearchAdapter extends BaseListAdapter<String> {
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        HotSearchViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.hot_search_item, null);
            holder = new HotSearchViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HotSearchViewHolder) convertView.getTag();
        }

        // Positions 0 to 2 are ranks 1 to 3, so only those get the red badge.
        if (position <= 2) {
            holder.numberView.setBackgroundResource(R.drawable.hot_num_shape_red);
        } else {
            holder.numberView.setBackgroundResource(R.drawable.hot_num_shape_gray);
        }
        // Adding 1 makes ranks start at 1, so position 0 shows "1".
        holder.numberView.setText((position + 1) + "");
        holder.wordView.setText(items.get(position));
        return convertView;
    }

    class HotSearchViewHolder {
        TextView numberView;
        TextView wordView;

        public HotSearchViewHolder(View view) {
            numberView = (TextView) view.findViewById(R.id.hot_word_num);
            wordView = (TextView) view.findViewById(R.id.hot_word_text);
        }
    }
}
