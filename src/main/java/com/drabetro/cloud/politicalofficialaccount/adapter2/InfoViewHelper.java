/*
 * Gives information rows the same view type, layout and binding as InfoRecyclerViewHelper, for
 * callers that have no RecyclerViewWithHeaderFooter to pass.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter2;

import android.view.ViewGroup;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.politicalofficialaccount.entity.POAInfoItemEntity;

/**
 * Information rows outside a list of its own: built as InfoRecyclerViewHelper builds them.
 */
public class InfoViewHelper {

    public static int getItemViewType(POAInfoItemEntity item) {
        return InfoRecyclerViewHelper.getItemViewType(item);
    }

    public static RecyclerViewWithHeaderFooter.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return InfoRecyclerViewHelper.createViewHolder(parent, viewType);
    }

    public static void bindViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, POAInfoItemEntity item) {
        // Passes null for the list view, which InfoRecyclerViewHelper's binder never reads.
        InfoRecyclerViewHelper.bindViewHolder(null, holder, item);
    }
}
