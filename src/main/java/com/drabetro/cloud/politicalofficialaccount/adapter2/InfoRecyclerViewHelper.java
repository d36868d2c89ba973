package com.drabetro.cloud.politicalofficialaccount.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POAInfoItemEntity;
import com.drabetro.cloud.utils.ImageUtils;

/**
 * Rows of the political accounts' information: the title with the search word marked, the
 * account and the time, the picture where the item has one and the line below as the item says;
 * a row opens the item's detail.
 */
public class InfoRecyclerViewHelper {
    /** Every information row is built alike. */
    public static final int TYPE_INFO = 4;

    public static int getItemViewType(POAInfoItemEntity item) {
        return TYPE_INFO;
    }

    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewWithHeaderFooter.BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.poa_info_item, parent, false));
    }

    public static void bindViewHolder(RecyclerViewWithHeaderFooter recyclerView, RecyclerViewWithHeaderFooter.ViewHolder holder, POAInfoItemEntity item) {
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.poa_info_title)).setText(StringViewHelper.highlight(row.getContext(), item.getTitle(), item.highlightWord));
        ((TextView) row.findViewById(R.id.poa_info_source)).setText(item.getAccount_name() + "  " + item.getCreated());
        ImageView thumb = row.findViewById(R.id.poa_info_thumb);
        thumb.setVisibility(TextUtils.isEmpty(item.getThumb()) ? View.GONE : View.VISIBLE);
        ImageUtils.displayImage(item.getThumb(), thumb, ImageOptionsUtils.getListOptions(1));
        row.findViewById(R.id.bottom_line).setVisibility(item.isBottomVisible() ? View.VISIBLE : View.GONE);
    }

    public static void openItem(Activity activity, POAInfoItemEntity item, View view) {
        startInfoDetail(activity, item, view);
    }

    /**
     * Opens the item on the detail page of its kind; a row without an item (a section's header)
     * opens nothing.
     */
    public static void startInfoDetail(Activity activity, POAInfoItemEntity item, View view) {
        if (item != null) {
            ActivityUtils.startNewsDetailActivity(activity, new Intent(), new Bundle(), item, true);
        }
    }
}
