/*
 * Recycler adapter for consult news items that leaves building and filling each row to
 * ConsultNewsLauncher. The view type is passed straight through to it.
 */
package com.drabetro.cloud.consult.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cloud.consult.holder.ConsultNewsLauncher;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class ConsultNewsAdapter extends BaseRecyclerAdapter<ConsultNewsItem> {

    public ConsultNewsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The layout choice is made by the launcher from viewType, not by this adapter.
        return ConsultNewsLauncher.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        // The item at the same position in the adapter's list is handed to the launcher to fill
        // the holder.
        ConsultNewsLauncher.bindNewsItem(holder, list.get(position));
    }

}
