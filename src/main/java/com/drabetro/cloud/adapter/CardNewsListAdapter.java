/*
 * Personal news list adapter whose rows are built by CardNewsItemUtils, reading items through
 * getNewsItem and getNewsItems. Covers are turned off and the last argument is fixed at 3 for
 * every row.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabetro.cloud.base.CardNewsItemUtils;
import com.drabetro.cloud.views.NewsSelectView;

public class CardNewsListAdapter extends PersonalNewsAdapter {

    public CardNewsListAdapter(Context context, ListView listView, int columnCount, NewsSelectView.ItemSelectListener itemListener) {
        super(context, listView, columnCount, itemListener);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        return CardNewsItemUtils.getNewsItemView(context, getNewsItem(position), convertView, parent, position, getNewsItems(), listView, false, 3);
    }


}
