/*
 * Expandable adapter for ImportantNews items grouped under string headers. The superclass handles
 * the groups. Each child row is built by CardNewsItemUtils with the tree view, a null item list,
 * covers off and a final argument of 2.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.base.CardNewsItemUtils;
import com.drabetro.cloud.entities.ImportantNews;
import com.drabetro.cloud.views.IphoneTreeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 要闻适配器
 *
 */
public class ImportantNewsAdapter extends ExpandableNewsAdapter {


    public ImportantNewsAdapter(ArrayList<String> groups, ArrayList<List<ImportantNews>> items, IphoneTreeView treeView, Context context) {
        super(groups, items, treeView, context);
    }

    @Override
    protected View getChildViewInternal(int groupPositon, int childPosition, View convertView, ViewGroup parent) {
        // The position passed is groupPositon times childPosition. Every child in group 0, and the
        // first child of every group, therefore gets position 0.
        return CardNewsItemUtils.getNewsItemView(context, childItems.get(groupPositon).get(childPosition), convertView, parent, groupPositon * childPosition, null, treeView, false, 2);
    }

}
