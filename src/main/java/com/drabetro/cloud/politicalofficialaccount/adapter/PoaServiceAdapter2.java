/*
 * Lists POAServiceEntity items in a RecyclerView, and PoaServiceViewHolderFactory both creates and
 * binds the holders. The content count is padded by one position whenever showFooter is true.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.politicalofficialaccount.adapter2.PoaServiceViewHolderFactory;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class PoaServiceAdapter2 extends BaseRecyclerViewAdapter<POAServiceEntity> {
    /**
     * Starts true, and nothing in this class changes it.
     */
    private boolean showFooter = true;

    public PoaServiceAdapter2(Context context) {
        super(context);
    }

    @Override
    public int getContentItemCount() {
        // Adds one content position past the items for the footer, so 5 items give a count of 6.
        return showFooter ? super.getContentItemCount() + 1 : super.getContentItemCount();
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return PoaServiceViewHolderFactory.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        // Passes the whole list and the showFooter flag, so the factory can deal with the extra
        // position past the last item.
        PoaServiceViewHolderFactory.bindViewHolder(holder, items, position, showFooter);
    }
}
