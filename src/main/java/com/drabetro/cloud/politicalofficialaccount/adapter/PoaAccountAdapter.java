/*
 * Lists account entries and can cap the list at a fixed number of rows. When maxItems is positive,
 * the visible count is clipped and the view type for each row is worked out by AccountViewHelper
 * from the whole list and the cap. Creating and binding holders are both handed to the helper.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.politicalofficialaccount.adapter2.AccountViewHelper;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAccountEntity;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class PoaAccountAdapter extends BaseRecyclerViewAdapter<POAAccountEntity> {

    /**
     * Zero or less means no cap. It should be set before the list is shown, since the setter does
     * not refresh the adapter.
     */
    private int maxItems;

    public PoaAccountAdapter(Context context) {
        super(context);
    }

    @Override
    public int getDataCount() {
        // Example: with maxItems 3, five entries show 3 rows, and two entries show 2.
        if (maxItems <= 0) {
            return super.getDataCount();
        }
        if (dataList.size() >= maxItems) {
            return maxItems;
        }
        return super.getDataCount();
    }

    @Override
    public int getDataViewType(int position) {
        if (maxItems > 0) {
            return AccountViewHelper.getItemViewType(dataList, position, maxItems);
        }
        return super.getDataViewType(position);
    }

    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return AccountViewHelper.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindDataViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        // Only the last entry of the whole data list has its bottom flag cleared. The change is
        // written into the entity itself, not into the holder.
        if (position == dataList.size() - 1) {
            dataList.get(position).setBottomVisible(false);
        }
        AccountViewHelper.bindViewHolder(holder, dataList.get(position), AccountViewHelper.getItemViewType(dataList, position, maxItems));
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }
}
