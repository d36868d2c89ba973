/*
 * Adapter for a ranking list in which every PopularityItemEntity row shows an avatar, account
 * name, hot number, index text and a state button. The button is always visible and always
 * forwards clicks to an optional RankClickListener, passing the button, the row position and the
 * entity. Recycled rows reuse a holder stored in the view's tag.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.PopularityItemEntity;
import com.drabetro.cloud.utils.ImageUtils;
import com.drabetro.cloud.views.RoundImageView;

import java.util.List;

public class RankListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference. A null list makes getCount return 0.
     */
    private List<PopularityItemEntity> items;
    /**
     * Public as well as settable through setListener. A null listener makes clicks do nothing.
     */
    public RankClickListener listener;

    public RankListAdapter(Context context, List<PopularityItemEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.rank_list_item, null);
            holder.stateView = (TextView) convertView.findViewById(R.id.rank_item_state);
            holder.numView = (TextView) convertView.findViewById(R.id.rank_item_num);
            holder.titleView = (TextView) convertView.findViewById(R.id.rank_item_title);
            holder.avatarView = (RoundImageView) convertView.findViewById(R.id.platform_icon);
            holder.indexView = (TextView) convertView.findViewById(R.id.rank_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PopularityItemEntity entity = items.get(position);
        ImageUtils.displayImage(entity.avatar, holder.avatarView, ImageOptionsUtils.getHeadOptions());
        holder.titleView.setText(entity.account_name);
        holder.numView.setText(entity.hotnum);
        // The index text comes from the entity, not from the row position.
        holder.indexView.setText(entity.index);
        // A null or any value other than "0" gives "拉票". Each branch sets text, colour and
        // background, so a recycled row never keeps the previous item's style.
        if ("0".equals(entity.had_hot)) {
            holder.stateView.setText("打榜");
            holder.stateView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_line));
            holder.stateView.setTextColor(Color.parseColor("#17CFFE"));
        } else {
            holder.stateView.setText("拉票");
            holder.stateView.setTextColor(Color.parseColor("#ffffff"));
            holder.stateView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_solid_short));
        }
        holder.stateView.setVisibility(View.VISIBLE);
        // A new listener replaces the old one on each bind, so clicks on a recycled row report the
        // current position. The entity is fetched at click time.
        holder.stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onRankClick((TextView) v, position, items.get(position));
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView stateView;
        private TextView numView;
        private TextView titleView;
        private RoundImageView avatarView;
        private TextView indexView;

    }

    public void setListener(RankClickListener listener) {
        this.listener = listener;
    }


    /**
     * The clicked state TextView is handed over so the receiver can update it in place.
     */
    public interface RankClickListener {
        void onRankClick(TextView stateView, int position, PopularityItemEntity itemEntity);
    }

}
