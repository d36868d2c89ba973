/*
 * Lists POAServiceItemEntity rows through POAServiceAdapter's static create and bind helpers.
 * Before binding the last row, it clears that entity's bottom-visible flag.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.politicalofficialaccount.adapter2.POAServiceAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceItemEntity;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class PoaServiceItemAdapter extends BaseRecyclerViewAdapter<POAServiceItemEntity> {

    public PoaServiceItemAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return POAServiceAdapter.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        // Only the last row is changed. With 4 items, position 3 gets its bottom hidden before
        // binding. The flag is stored on the entity itself, and this adapter never sets it back to
        // true.
        if (position == items.size() - 1) {
            items.get(position).setBottomVisible(false);
        }
        POAServiceAdapter.bindViewHolder(holder, items.get(position));
    }
}
