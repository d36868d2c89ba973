/*
 * Shows political official accounts in a list, one row per POADetailEntity with icon, name, a
 * message line and a subscribe button. getItemView builds or reuses a row, fills it from the
 * entity at that position, and calls setSubscribeState to style the button. A tap on the button
 * goes to the OnSubscribeClickListener set through setListener. setShowDesc switches the message
 * line between the account description and a subscriber count.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.BaseListAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.utils.ImageUtils;
import com.drabetro.cloud.utils.LabelStyler;

import java.util.List;

public class PoaAccountAdapter2 extends BaseListAdapter<POADetailEntity> {
    /**
     * When true, the message line shows the description; when false, it shows the subscriber count
     * or nothing.
     */
    private boolean showDesc;
    /**
     * Created on the first getItemView call from the adapter's context, then reused for every row.
     */
    private LayoutInflater inflater;

    public PoaAccountAdapter2(Context context, List<POADetailEntity> items) {
        // Hands the context and list to the base adapter; getItemView later reads both back as
        // context and items.
        setItems(context, items);
    }

    public void setShowDesc(boolean showDesc) {
        // Only stores the flag, so rows already on screen keep their text until they are bound
        // again.
        this.showDesc = showDesc;
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        ViewHolder holder;
        // The holder is stored under the layout id as tag key, so a recycled view that lacks that
        // tag is inflated again rather than cast.
        if (convertView == null || convertView.getTag(R.layout.platform_more_item) == null) {
            convertView = inflater.inflate(R.layout.platform_more_item, null);
            holder = new ViewHolder();

            holder.titleView = (TextView) convertView.findViewById(R.id.platform_title);
            holder.iconView = (ImageView) convertView.findViewById(R.id.platform_icon);
            holder.msgView = (TextView) convertView.findViewById(R.id.platform_msg);
            holder.stateView = (TextView) convertView.findViewById(R.id.platform_indicator_state);
            convertView.setTag(R.layout.platform_more_item, holder

            );
        } else {
            holder = (ViewHolder) convertView.getTag(R.layout.platform_more_item);
        }

        // Only 0 counts as not subscribed, using the second colour of the theme gradient as a
        // colour value. Any other value is shown as booked, with a grey colour resource.
        if (items.get(position).getIssubscribed() == 0) {
            setSubscribeState(holder.stateView, context.getString(R.string.subscribe), false, TemplateManager.getGradientThemeColor(context)[1]);
        } else {
            setSubscribeState(holder.stateView, context.getString(R.string.booked), true, R.color.color_cccccc);
        }
        holder.titleView.setText(items.get(position).getAccountName());

        // Every branch below sets the message text, empty ones included, so a recycled row never
        // keeps the previous account's text.
        if (showDesc) {
            holder.msgView.setText(items.get(position).getDesc());
        } else {
            // A count is shown only when this flag is 1 and the count is not 0. For example, a
            // flag of 1 and a count of 12 formats the string resource with 12, while a flag of 1
            // and a count of 0 gives an empty line.
            if (items.get(position).getIssubscribeNum() == 1) {
                String my_platform_subcription_sum = context.getString(R.string.platform_subcription_sum);
                int platSum = items.get(position).getSubscribeNum();
                if (platSum == 0) {
                    holder.msgView.setText("");
                } else {
                    String str = String.format(my_platform_subcription_sum, platSum);
                    holder.msgView.setText(str);
                }
            } else {
                holder.msgView.setText("");
            }
        }

        // A new listener is set on each bind, so the position it captures is the row's current one
        // even when the view is recycled.
        holder.stateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSubscribeClick(position, items.get(position));
                }
            }
        });

        String icon = items.get(position).getAvatar();
        // A null avatar clears the icon so a recycled row does not show the previous account's
        // image.
        if (items.get(position).getAvatar() != null) {
            ImageUtils.displayImage(icon, holder.iconView, ImageOptionsUtils.getListOptions(16));
        } else {
            holder.iconView.setImageDrawable(null);
        }

        return convertView;
    }

    /**
     * The subscribed branch treats colorId as a colour resource and resolves it, while the other
     * branch uses it directly as a colour value, matching what the two callers pass. The state
     * view's background must be a GradientDrawable or the cast throws. The stroke width is 1dp
     * converted to pixels and truncated to int.
     */
    @SuppressWarnings("deprecation")
    private void setSubscribeState(TextView stateView, String text, boolean isSubscribed,
                                   int colorId) {
        stateView.setText(text);
        if (isSubscribed) {
            LabelStyler.setStrokeStyle((GradientDrawable) stateView.getBackground(), (int) context.getResources().getDimension(R.dimen.DIMEN_1DP), context.getResources().getColor(colorId));
            stateView.setTextColor(context.getResources().getColor(colorId));
        } else {
            stateView.setTextColor(colorId);
            LabelStyler.setStrokeStyle((GradientDrawable) stateView.getBackground(), (int) context.getResources()
                    .getDimension(R.dimen.DIMEN_1DP), colorId);
        }
    }

    /**
     * Caches the row's four views so that a reused row skips findViewById.
     */
    private class ViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private TextView msgView;
        private TextView stateView;
    }

    /**
     * Stays null until setListener is called, and while it is null, taps on the subscribe button
     * do nothing.
     */
    private OnSubscribeClickListener listener;

    public void setListener(final OnSubscribeClickListener listener) {
        this.listener = listener;
    }

    public interface OnSubscribeClickListener {
        void onSubscribeClick(int position, POADetailEntity entity);
    }
}
