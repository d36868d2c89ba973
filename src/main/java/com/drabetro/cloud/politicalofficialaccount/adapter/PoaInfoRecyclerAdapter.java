/*
 * Shows info items through InfoRecyclerViewHelper, which decides each item's view type, creates
 * holders and binds them. The hosting RecyclerViewWithHeaderFooter is kept and handed to the
 * helper on every bind, so the helper can work with the enclosing list.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.politicalofficialaccount.adapter2.InfoRecyclerViewHelper;
import com.drabetro.cloud.politicalofficialaccount.entity.POAInfoItemEntity;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class PoaInfoRecyclerAdapter extends BaseRecyclerViewAdapter<POAInfoItemEntity> {

    /**
     * Kept from construction and never replaced, so this adapter belongs to one list view.
     */
    private RecyclerViewWithHeaderFooter recyclerView;

    public PoaInfoRecyclerAdapter(Context context, RecyclerViewWithHeaderFooter recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getDataViewType(int position) {
        return InfoRecyclerViewHelper.getItemViewType(dataList.get(position));
    }

    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return InfoRecyclerViewHelper.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindDataViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        // Unlike the type lookup, binding also needs the enclosing list, which is passed in here.
        InfoRecyclerViewHelper.bindViewHolder(recyclerView, holder, dataList.get(position));
    }
}
