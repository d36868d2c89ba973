/*
 * Builds rows of a popularity list: a ranking image for the first three positions, then the
 * avatar, account name, hot count and a state button. The button reads "打榜" with the default style
 * when had_hot is "0", and "拉票" in white on a solid background otherwise. Only when listType is
 * "rank_list" is the button made visible and given a click handler. That handler forwards the
 * button, the position and the entity to an optional PopularityClickListener.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.PopularityItemEntity;
import com.drabetro.cloud.utils.ImageUtils;
import com.drabetro.cloud.views.RoundImageView;

import java.util.List;

public class PopularityAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference. A null list makes getCount return 0, so the list never asks for rows.
     */
    private List<PopularityItemEntity> items;
    private String listType;
    /**
     * Public and also settable through setListener. While it is null, button clicks do nothing.
     */
    public PopularityClickListener listener;

    public PopularityAdapter(Context context, List<PopularityItemEntity> items, String listType) {
        this.context = context;
        this.items = items;
        this.listType = listType;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.popularity_item, null);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.pop_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.pop_tv);
            holder.hotNumView = (TextView) convertView.findViewById(R.id.pop_hot_num);
            holder.avatarView = (RoundImageView) convertView.findViewById(R.id.pop_round_iv);
            holder.stateView = (TextView) convertView.findViewById(R.id.rank_item_state);
            // Captured once from the freshly inflated layout, so the "打榜" branch can restore the
            // original colours on a recycled row that was turned white.
            holder.defaultStateColors = holder.stateView.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PopularityItemEntity itemEntity = items.get(position);
        // Only positions 0, 1 and 2 get a ranking drawable. Any later position has its image
        // cleared.
        if (position == 0) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.top_pop_1));
        } else if (position == 1) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.top_pop_2));

        } else if (position == 2) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.top_pop_3));
        } else {
            holder.imageView.setImageDrawable(null);
        }
        // String comparison: a null or any value other than "0" falls to the "拉票" branch.
        if ("0".equals(itemEntity.had_hot)) {
            holder.stateView.setText("打榜");
            holder.stateView.setTextColor(holder.defaultStateColors);
            holder.stateView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_line));

        } else {
            holder.stateView.setText("拉票");
            holder.stateView.setTextColor(Color.parseColor("#ffffff"));
            holder.stateView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_solid_short));
        }
        ImageUtils.displayImage(itemEntity.avatar, holder.avatarView, ImageOptionsUtils.getHeadOptions());

        holder.nameView.setText(itemEntity.account_name);
        holder.hotNumView.setText(itemEntity.hotnum);
        // This is the only mode in which the button is shown and wired. For example, listType
        // "rank_list" makes the button visible and attaches the click handler.
        if ("rank_list".equals(listType)) {
            if ("0".equals(itemEntity.had_hot)) {
                holder.stateView.setText("打榜");
            } else {
                holder.stateView.setText("拉票");

            }
            holder.stateView.setVisibility(View.VISIBLE);
            // Position is captured as final. The entity is read from items when the click happens,
            // so the handler sees the list as it is at that moment.
            holder.stateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onRankClick2((TextView) v, position, items.get(position));
                }
            });
        }

        return convertView;
    }

    class ViewHolder {
        private ImageView imageView;
        private TextView nameView;
        private TextView hotNumView;
        private RoundImageView avatarView;
        private TextView stateView;
        private ColorStateList defaultStateColors;
    }

    public void setListener(PopularityClickListener listener) {
        this.listener = listener;
    }

    /**
     * The clicked state TextView is passed along, so the receiver can change its label or style
     * directly.
     */
    public interface PopularityClickListener {
        void onRankClick2(TextView stateView, int position, PopularityItemEntity itemEntity);
    }

}
