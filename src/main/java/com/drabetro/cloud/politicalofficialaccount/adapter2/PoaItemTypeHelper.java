/*
 * Decides each search result's row type from which of its parts is set, and hands creation and
 * binding to the helper for that type. getItemType is the single source of the type:
 * getItemViewType returns it, isFullSpan uses it to let section headers span a grid, and
 * bindViewHolder switches on it again instead of on the holder's type. So the item passed in must
 * be the one whose type created the holder. Headers are built and bound here, while other rows go
 * to ConsultNewsViewHelper, AccountViewHelper or InfoRecyclerViewHelper.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.politicalofficialaccount.entity.CategoryEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POASearchResultItemEntity;

/**
 * The search results' rows by what they hold: a section's header (type 1, a whole line in a
 * grid), a question (2), an account (3) or an information item (4).
 */
public class PoaItemTypeHelper {
    public static final int TYPE_CATEGORY = 1;
    public static final int TYPE_CONSULT = 2;

    /**
     * The checks run in order, so an item holding both a category and an account is a header, and
     * one holding a question and an account is a question row.
     */
    public static int getItemType(POASearchResultItemEntity item) {
        if (item.getCategory() != null) {
            return TYPE_CATEGORY;
        }
        if (item.getConsult() != null) {
            return TYPE_CONSULT;
        }
        return item.getAccount() != null ? AccountViewHelper.TYPE_ACCOUNT : InfoRecyclerViewHelper.TYPE_INFO;
    }

    public static int getItemViewType(POASearchResultItemEntity item) {
        return getItemType(item);
    }

    public static boolean isFullSpan(POASearchResultItemEntity item) {
        return getItemType(item) == TYPE_CATEGORY;
    }

    public static RecyclerViewWithHeaderFooter.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_CATEGORY:
                return new RecyclerViewWithHeaderFooter.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.poa_category_item, parent, false));
            case TYPE_CONSULT:
                return ConsultNewsViewHelper.createViewHolder(parent, viewType);
            case AccountViewHelper.TYPE_ACCOUNT:
                return AccountViewHelper.createViewHolder(parent, viewType);
            // Any view type other than 1, 2 or 3 gets an information row.
            default:
                return InfoRecyclerViewHelper.createViewHolder(parent, viewType);
        }
    }

    public static void bindViewHolder(RecyclerViewWithHeaderFooter recyclerView, RecyclerViewWithHeaderFooter.ViewHolder holder, POASearchResultItemEntity item) {
        switch (getItemType(item)) {
            case TYPE_CATEGORY:
                CategoryEntity category = item.getCategory();
                ((TextView) holder.itemView.findViewById(R.id.poa_category_name)).setText(category.getName());
                // The lines above and below a header follow the category's own flags.
                holder.itemView.findViewById(R.id.top_line).setVisibility(category.isTopVisible() ? View.VISIBLE : View.GONE);
                holder.itemView.findViewById(R.id.bottom_line).setVisibility(category.isBottomVisible() ? View.VISIBLE : View.GONE);
                break;
            case TYPE_CONSULT:
                ConsultNewsViewHelper.bindViewHolder(holder, item.getConsult());
                break;
            case AccountViewHelper.TYPE_ACCOUNT:
                // Always binds as a plain account row, so an account row here shows its line
                // whenever the account asks for it, because TYPE_LAST never applies.
                AccountViewHelper.bindViewHolder(holder, item.getAccount(), AccountViewHelper.TYPE_ACCOUNT);
                break;
            default:
                InfoRecyclerViewHelper.bindViewHolder(recyclerView, holder, item.getInfo());
                break;
        }
    }
}
