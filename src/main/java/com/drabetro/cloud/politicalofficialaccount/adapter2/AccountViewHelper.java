/*
 * Static helpers that build and fill search-result rows for political accounts and services from
 * one shared layout, and open an account's detail page. The account binder sets the avatar, the
 * name with the search word coloured through StringViewHelper.highlight, and the description. The
 * service binder reuses the same layout but hides the avatar and description. Whether the divider
 * shows depends on the entity's bottomVisible flag and, for accounts, also on the view type that
 * getItemViewType chose.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAccountEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;
import com.drabetro.cloud.utils.ImageUtils;

import java.util.List;

/**
 * Rows of political accounts (avatar, the name with the search word marked, the introduction,
 * the line below) and of services in the same row; an account opens on its page.
 */
public class AccountViewHelper {
    /**
     * PoaItemTypeHelper uses this value as the view type for account results, so both helpers
     * agree on account rows.
     */
    public static final int TYPE_ACCOUNT = 3;
    /** The last row shown of a list cut to its first rows: no line below it. */
    public static final int TYPE_LAST = 6;

    public static int getItemViewType(List<POAAccountEntity> list, int position, int maxItems) {
        // Only the row at maxItems - 1 is TYPE_LAST, and only when maxItems is positive; with
        // maxItems 3, position 2 is last and positions 0, 1 and 3 are accounts. A maxItems of zero
        // or less makes every row an account row.
        return maxItems > 0 && position == maxItems - 1 ? TYPE_LAST : TYPE_ACCOUNT;
    }

    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same layout, and the binders alone decide what shows in it.
        return new RecyclerViewWithHeaderFooter.BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.poa_account_item, parent, false));
    }

    public static void bindViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, POAAccountEntity account, int viewType) {
        View row = holder.itemView;
        ImageView avatar = row.findViewById(R.id.poa_account_avatar);
        ImageUtils.displayImage(account.getAvatar(), avatar, ImageOptionsUtils.getListOptions(16));
        ((TextView) row.findViewById(R.id.poa_account_name)).setText(StringViewHelper.highlight(row.getContext(), account.getAccountName(), account.getHighlightWord()));
        ((TextView) row.findViewById(R.id.poa_account_desc)).setText(account.getDesc());
        // The line shows only when the account asks for it and the row is not the last of a
        // shortened list.
        row.findViewById(R.id.bottom_line).setVisibility(account.isBottomVisible() && viewType != TYPE_LAST ? View.VISIBLE : View.GONE);
    }

    /**
     * A service as a card: its name, without avatar or introduction.
     */
    public static void bindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, POAServiceEntity service) {
        View row = holder.itemView;
        // Avatar and description are hidden, so only the name shows in the account layout.
        row.findViewById(R.id.poa_account_avatar).setVisibility(View.GONE);
        ((TextView) row.findViewById(R.id.poa_account_name)).setText(service.getName());
        row.findViewById(R.id.poa_account_desc).setVisibility(View.GONE);
        row.findViewById(R.id.bottom_line).setVisibility(service.isBottomVisible() ? View.VISIBLE : View.GONE);
    }

    public static void startAccountDetail(Activity activity, POAAccountEntity account) {
        // The detail page receives the account's id under the extra key "accountid".
        activity.startActivity(new Intent(activity, PublicPlatformDetailActivity.class).putExtra("accountid", account.getAccountId()));
    }
}
