/*
 * Builds rows of a ListView-style list of subscribed platforms, each with an avatar, account name,
 * time, latest content title and an unread-count badge. Holders are cached on the row view under
 * the layout id as key. Every field is then rewritten on each call, so a recycled row never keeps
 * values from its previous item.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.BaseListAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.utils.ImageUtils;

import java.util.List;

/**
 * 政务平台adapter
 */

public class PlatformSubscribeAdapter extends BaseListAdapter<POADetailEntity> {

    public PlatformSubscribeAdapter(Context context, List<POADetailEntity> list) {
        init(context, list);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it carries a holder under this layout's key. Any other
        // view passed in as convertView is replaced by a fresh inflation.
        PlatformHolder holder = null;
        if (convertView == null || convertView.getTag(R.layout.platform_subscribe_item) == null) {
            convertView = View.inflate(context,
                    R.layout.platform_subscribe_item, null);
            holder = new PlatformHolder(convertView);
            convertView.setTag(R.layout.platform_subscribe_item, holder);
        } else {
            holder = (PlatformHolder) convertView.getTag(R.layout.platform_subscribe_item);
        }
        // 给Holder内的控件赋值
        holder.avatarView.setImageResource(R.drawable.loading_default_bg);
        // An isblack value of 1 shows a fixed drawable and skips the remote image load entirely.
        if (list.get(position).getIsblack() == 1) {
            holder.avatarView.setImageResource(R.drawable.black_platform);
        } else {
            ImageUtils.displayImage(list.get(position).getAvatar(), holder.avatarView, ImageOptionsUtils.getListOptions(16));
        }
        holder.titleView.setText(list.get(position).getAccountName());
        holder.timeView.setText(list.get(position).getContentTime());
        holder.abstractView.setText(list.get(position).getContentTitle());
        //是否显示信息量
        if (list.get(position).getDotnum() == 0) {
            holder.newsCountView.setVisibility(View.GONE);
        } else {
            holder.newsCountView.setVisibility(View.VISIBLE);
        }
        //设置信息量
        if (list.get(position).getDotnum() > 99) {
            holder.newsCountView.setText("···");
        } else {
            holder.newsCountView.setText(list.get(position).getDotnum() + "");
        }
        return convertView;
    }

    class PlatformHolder {
        ImageView avatarView;
        TextView titleView;
        TextView timeView;
        TextView abstractView;
        TextView newsCountView;

        public PlatformHolder(View itemView) {

            avatarView = itemView.findViewById(R.id.platform_img);
            titleView = itemView.findViewById(R.id.platform_news_title);
            timeView = itemView.findViewById(R.id.tv_time);
            abstractView = itemView.findViewById(R.id.tv_abstract);
            newsCountView = itemView.findViewById(R.id.tv_news_sum);
        }
    }
}
