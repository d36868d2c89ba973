package com.drabetro.cloud.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabetro.cloud.adapter.BaseListAdapter;
import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.entities.NewItem;

/**
 * The items related to a report, as rows of a news list.
 */
public class JoinInfoAdapter extends BaseListAdapter<NewItem> {

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        return NewsItemUtils.getNewsItemView(context, items.get(position), position, convertView, parent, (ListView) parent);
    }
}
