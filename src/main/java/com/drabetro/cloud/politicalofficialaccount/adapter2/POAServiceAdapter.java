/*
 * Supplies the static create and bind steps for service rows in a header/footer-aware
 * RecyclerView. createViewHolder builds a POAServiceView and wraps it in ServiceViewHolder.
 * bindViewHolder casts the holder back and passes one POAServiceItemEntity to that view.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter2;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceItemEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAServiceView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class POAServiceAdapter {
    /**
     * viewType is not read, so every row gets the same kind of view.
     */
    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        POAServiceView serviceView = new POAServiceView(parent.getContext());

        return new ServiceViewHolder(serviceView);
    }

    public static void bindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, POAServiceItemEntity item) {
        // The cast holds only for holders made by createViewHolder; any other BaseViewHolder
        // throws ClassCastException.
        ServiceViewHolder viewHolder = (ServiceViewHolder) holder;
        viewHolder.bind(item);
    }

    public static class ServiceViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private POAServiceView serviceView;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            this.serviceView = (POAServiceView) itemView;
            // Each row is sized to the full list width, with its height taken from its content.
            serviceView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }

        public void bind(POAServiceItemEntity item) {
            // The item's type_id is passed as a separate argument, beside the item itself.
            serviceView.setData(item, item.getType_id());
        }
    }
}
