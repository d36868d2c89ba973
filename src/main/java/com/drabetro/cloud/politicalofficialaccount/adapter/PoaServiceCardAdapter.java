/*
 * Shows POAServiceEntity cards in a RecyclerView, leaving holder creation and binding to
 * AccountViewHelper. Each bind passes only the entity at that position.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.politicalofficialaccount.adapter2.AccountViewHelper;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class PoaServiceCardAdapter extends BaseRecyclerViewAdapter<POAServiceEntity> {

    public PoaServiceCardAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return AccountViewHelper.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        // Unlike PoaServiceAdapter2, there is no footer position here, so every position maps to
        // an item.
        AccountViewHelper.bindViewHolder(holder, items.get(position));
    }
}
