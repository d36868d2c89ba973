/*
 * Recycler adapter for BrokeMediaIndex entries that leaves row building and binding to
 * MediaItemViews. It also gives that helper the RecyclerView the adapter serves.
 */
package com.drabetro.cloud.consult.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.consult.holder.MediaItemViews;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class MediaAdapter extends BaseRecyclerAdapter<BrokeMediaIndex> {


    /**
     * Set once in the constructor. It is passed on every bind so the binding helper can work with
     * the list that holds the row.
     */
    private final RecyclerView recyclerView;

    public MediaAdapter(Context context, RecyclerView recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The row layout comes from the view type; this adapter does not choose it.
        return MediaItemViews.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        MediaItemViews.bindMediaItem(recyclerView, holder, list.get(position));
    }

}
