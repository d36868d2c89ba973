package com.drabetro.cloud.politicalofficialaccount.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;

import java.util.List;

/**
 * Rows of an account's services (the name, a dot for a new notification, the line below); with
 * a footer, the position after the last service is an empty row that closes the list.
 */
public class PoaServiceViewHolderFactory {

    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewWithHeaderFooter.BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.poa_detail_service_item_view, parent, false));
    }

    public static void bindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, List<POAServiceEntity> items, int position, boolean showFooter) {
        boolean footer = showFooter && position == items.size();
        POAServiceEntity service = footer ? null : items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(footer ? "" : service.getName());
        holder.itemView.findViewById(R.id.notification_point).setVisibility(!footer && service.isHasNewNotification() ? View.VISIBLE : View.GONE);
        holder.itemView.findViewById(R.id.bottom_line).setVisibility(!footer && service.isBottomVisible() ? View.VISIBLE : View.GONE);
    }
}
