/*
 * Lists the entries of a consultation detail, where each item decides its own view type.
 * ConsultDetailViewHelper maps an item to a type, builds holders per type and binds them, so
 * adding a row kind means changing only the helper.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.politicalofficialaccount.adapter2.ConsultDetailViewHelper;
import com.drabetro.cloud.politicalofficialaccount.entity.POAConsultDetailItemEntity;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class PoaConsultDetailAdapter extends BaseRecyclerViewAdapter<POAConsultDetailItemEntity> {

    public PoaConsultDetailAdapter(Context context) {
        super(context);
    }

    /**
     * The type depends only on the item's content, not on its position.
     */
    @Override
    public int getDataViewType(int position) {
        return ConsultDetailViewHelper.getItemViewType(dataList.get(position));
    }

    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return ConsultDetailViewHelper.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindDataViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        // The helper receives the item but not the view type, so it has to tell the kinds apart
        // from the holder or the item.
        ConsultDetailViewHelper.bindViewHolder(holder, dataList.get(position));
    }
}
