/*
 * Binds official-account rows for a list, each showing an avatar, an account name, a
 * subscribe-state button and a message line. getItemView reuses a holder stored under the layout
 * id tag, then resets every view from the item at that position, so recycled rows carry no stale
 * state. setShowDesc chooses whether the message line shows the description or the subscriber
 * count. Taps on the state button go to the listener set through setOnSubscribeClickListener,
 * which is read at the moment of the tap.
 */
package com.drabetro.cloud.officialaccount.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.BaseListAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @功能 公众号适配器.
 */
public class PlatformMoreAdapter extends BaseListAdapter<PlatformDetailEntity> {

    /**
     * Created on the first getItemView call from the inherited context, then reused for every row.
     */
    private LayoutInflater inflater;
    /**
     * False by default, so rows show the subscriber-count line unless setShowDesc(true) is called.
     */
    private boolean showDesc;
    /**
     * May be null, in which case taps on the state button do nothing.
     */
    private OnSubscribeClickListener listener;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param data    数据
     */
    public PlatformMoreAdapter(Context context, List<PlatformDetailEntity> data) {
        // Hands context and data to the base class; getItemView later reads them through the
        // inherited context and items fields.
        setItems(context, data);
    }

    /**
     * Affects only rows bound after the call; nothing here refreshes the list, so the caller must
     * notify the adapter for visible rows to change.
     */
    public void setShowDesc(boolean showDesc) {
        this.showDesc = showDesc;
    }


    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {

        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }

        PlatformMoreViewHolder holder = null;

        // The holder is stored under the layout id key, so a recycled view without that keyed tag
        // is handled like a missing view and inflated afresh.
        if (convertView == null || (PlatformMoreViewHolder) convertView.getTag(R.layout.platform_more_item) == null) {
            convertView = inflater.inflate(R.layout.platform_more_item, null);
            holder = new PlatformMoreViewHolder();

            holder.titleView = (TextView) convertView.findViewById(R.id.platform_title);
            holder.iconView = (ImageView) convertView.findViewById(R.id.platform_icon);
            holder.msgView = (TextView) convertView.findViewById(R.id.platform_msg);
            holder.stateView = (TextView) convertView.findViewById(R.id.platform_indicator_state);
            convertView.setTag(R.layout.platform_more_item, holder);

        } else {
            holder = (PlatformMoreViewHolder) convertView.getTag(R.layout.platform_more_item);
        }

        // 设置关注状态
        if (items.get(position).getIssubscribed() == 0) {
            // Issubscribed 0 shows the subscribe_jcw label on shape_corner_25, and any other value
            // shows booked_jcw on the gray shape. Both branches set text, color and background, so
            // a recycled row never keeps the other state's look.
            holder.stateView.setText(context.getString(R.string.subscribe_jcw));
            holder.stateView.setTextColor(Color.parseColor("#f24444"));
            holder.stateView.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_25));
        } else {
            holder.stateView.setText(context.getString(R.string.booked_jcw));
            holder.stateView.setTextColor(Color.parseColor("#ffffff"));
            holder.stateView.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_gray_25));
        }

        // 设置公众号名称
        holder.titleView.setText(items.get(position).getAccountName());

        // With showDesc on, the description takes the whole message line and the subscriber-count
        // rules below are skipped.
        if (this.showDesc) {
            holder.msgView.setText(items.get(position).getDesc());
        } else {
            // 设置关注数
            if (items.get(position).getIssubscribeNum() == 1) {

                // The count shows only when getIssubscribeNum() is 1 and the count is non-zero.
                // With count 1200 the text is the platform_subcription_sum format filled with
                // 1200; with count 0, or any other flag value, the line is set empty so a recycled
                // row loses its old text.
                String format = context.getString(R.string.platform_subcription_sum);
                int no = items.get(position).getSubscribeNum();
                if (no == 0) {
                    holder.msgView.setText("");
                } else {
                    String unreadStr = String.format(format, no);
                    holder.msgView.setText(unreadStr);
                }

            } else {
                holder.msgView.setText("");
            }
        }


        // 关注点击事件
        holder.stateView.setOnClickListener(new View.OnClickListener() {
            // position is captured at bind time, and setOnClickListener replaces the earlier
            // listener, so a recycled view reports the position it was last bound to.
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onSubscribeClick(position, items.get(position));
                }
            }
        });

        // 设置图片
        if (items.get(position).getAvatar() != null) {
            // A null avatar clears the image instead of loading one, so a reused row does not keep
            // the previous account's avatar.
            ImageLoader.getInstance().displayImage(items.get(position).getAvatar(), holder.iconView, ImageOptionsUtils.getListOptions(16));
        } else {
            holder.iconView.setImageDrawable(null);
        }

        return convertView;
    }

    /**
     * Cached on each row view under the layout id tag, so findViewById runs once per inflated row.
     */
    private class PlatformMoreViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private TextView msgView;
        private TextView stateView;
    }

    /**
     * 关注按钮点击监听接口.
     */
    public interface OnSubscribeClickListener {
        /**
         * 点击回调接口
         *
         * @param position 子项位置
         * @param item     公众号数据
         */
        void onSubscribeClick(int position, PlatformDetailEntity item);

    }

    /**
     * Replaces any earlier listener; passing null stops taps from being forwarded.
     */
    public void setOnSubscribeClickListener(OnSubscribeClickListener listener) {
        this.listener = listener;
    }

}
