/*
 * Builds NewItem rows for a ListView by handing each one to CardNewsItemUtils, together with the
 * whole item list, the ListView, a cover flag and a column count. The three constructors differ
 * only in which of those two extras they set. Any extra a constructor leaves unset stays at false
 * or 0.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabetro.cloud.base.CardNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;

import java.util.List;

public class CardNewsAdapter extends NewsListAdapter2 {

    private boolean showCover;
    private int columnCount;

    public CardNewsAdapter(Context context, List<NewItem> items, int displayMode, ListView listView) {
        super(context, items, displayMode, listView);
        // The display mode is stored by the superclass and is also reused here as the column count
        // given to the card item builder.
        columnCount = displayMode;
    }


    public CardNewsAdapter(Context context, List<NewItem> items, ListView listView) {
        super(context, items, listView);
    }

    public CardNewsAdapter(Context context, List<NewItem> items, ListView listView, boolean show) {
        super(context, items, listView);
        this.showCover = show;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        return CardNewsItemUtils.getNewsItemView(context, items.get(position), convertView, parent, position, items, listView, showCover, columnCount);
    }

}
