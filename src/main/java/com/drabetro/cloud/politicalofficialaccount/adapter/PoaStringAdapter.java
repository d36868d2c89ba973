/*
 * Shows a list of strings that can be capped at a display limit. Holder creation and binding are
 * handed to StringViewHelper, which also receives the full list, the position, this adapter and
 * the selection listener.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.politicalofficialaccount.adapter2.StringViewHelper;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class PoaStringAdapter extends BaseRecyclerViewAdapter<String> {
    private StringViewHelper.StringSelectListener listener;
    /**
     * Zero or less means no cap.
     */
    private int displayLimit;

    public PoaStringAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return StringViewHelper.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindDataViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        StringViewHelper.bindViewHolder(holder, dataList, position, this, listener);
    }

    /**
     * Calling notifyDataSetChanged makes the new cap take effect at once.
     */
    public void setDisplayLimit(int displayLimit) {
        this.displayLimit = displayLimit;
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        if (displayLimit <= 0) {
            return super.getDataCount();
        }
        // Example: with a limit of 4, six strings show 4 rows, and three strings show 3.
        if (dataList.size() > displayLimit) {
            return displayLimit;
        } else {
            return super.getDataCount();
        }
    }

    /**
     * The listener is passed in at bind time, so rows bound before this call were given the
     * earlier value.
     */
    public void setListener(StringViewHelper.StringSelectListener listener) {
        this.listener = listener;
    }
}
