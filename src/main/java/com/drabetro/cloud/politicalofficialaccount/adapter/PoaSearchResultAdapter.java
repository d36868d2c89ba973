/*
 * Shows search results of mixed kinds. PoaItemTypeHelper answers, for each item, whether it spans
 * the full row, which view type it uses, how to create its holder and how to bind it. The hosting
 * list is kept so it can be passed along at bind time.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.politicalofficialaccount.adapter2.PoaItemTypeHelper;
import com.drabetro.cloud.politicalofficialaccount.entity.POASearchResultItemEntity;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class PoaSearchResultAdapter extends BaseRecyclerViewAdapter<POASearchResultItemEntity> {
    /**
     * Final and set once in the constructor, so every bind refers to the same list view.
     */
    private final RecyclerViewWithHeaderFooter recyclerView;

    public PoaSearchResultAdapter(RecyclerViewWithHeaderFooter recyclerView, Context context) {
        super(context);
        this.recyclerView = recyclerView;
    }

    /**
     * Whether an item spans the full width is decided from the item alone, not from its position.
     */
    @Override
    public boolean isFullSpan(int position) {
        return PoaItemTypeHelper.isFullSpan(dataList.get(position));
    }

    @Override
    public int getDataViewType(int position) {
        return PoaItemTypeHelper.getItemViewType(dataList.get(position));
    }

    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return PoaItemTypeHelper.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindDataViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        // As in the other helper-backed adapters, binding receives the item itself, with the
        // enclosing list added.
        PoaItemTypeHelper.bindViewHolder(recyclerView, holder, dataList.get(position));
    }
}
