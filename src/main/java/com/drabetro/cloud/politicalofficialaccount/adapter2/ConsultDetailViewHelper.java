package com.drabetro.cloud.politicalofficialaccount.adapter2;

import android.view.ViewGroup;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.politicalofficialaccount.entity.POAConsultDetailItemEntity;

/**
 * The parts of a question's detail page as rows of their text, kept apart by their kind.
 */
public class ConsultDetailViewHelper {

    public static int getItemViewType(POAConsultDetailItemEntity item) {
        return item.getType();
    }

    public static RecyclerViewWithHeaderFooter.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return StringViewHelper.createViewHolder(parent, viewType);
    }

    public static void bindViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, POAConsultDetailItemEntity item) {
        ((TextView) holder.itemView).setText(item.getContent());
    }
}
