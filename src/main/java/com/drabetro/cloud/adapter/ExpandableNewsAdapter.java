/*
 * Expandable-list adapter for important news. groupNames supplies the header text, and childItems
 * holds one news list per group at the same index. Child rows are built by NewsItemUtils, and
 * group headers are plain TextViews created in code. The adapter also answers the tree view's
 * GroupStateListener queries: it reports a header state from child position and expansion, and a
 * per-group state looked up in groupStates. updateData passes each child list through AppUtil
 * before swapping in both lists and notifying the view.
 */
package com.drabetro.cloud.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.entities.ImportantNews;
import com.drabetro.cloud.views.IphoneTreeView;
import com.cmstopcloud.librarys.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 重要新闻，可展开的列表适配器
 */
public class ExpandableNewsAdapter extends BaseExpandableListAdapter implements IphoneTreeView.GroupStateListener {
    /**
     * Header titles; the title at index i labels the child list at index i of childItems.
     */
    private ArrayList<String> groupNames;
    /**
     * One news list per group. A null entry or a missing index is counted as zero children by
     * getChildrenCount.
     */
    protected ArrayList<List<ImportantNews>> childItems;
    protected IphoneTreeView treeView;
    protected Context context;
    /**
     * Per-group state keyed by group position; getGroupState reads a missing key as 0.
     */
    private HashMap<Integer, Integer> groupStates;

    /**
     * The lint suppression covers the HashMap with Integer keys used for groupStates.
     */
    @SuppressLint("UseSparseArrays")
    public ExpandableNewsAdapter(ArrayList<String> groups,
                                 ArrayList<List<ImportantNews>> children,
                                 IphoneTreeView mapView, Context ctx) {
        this.groupNames = groups;
        this.childItems = children;
        treeView = mapView;
        context = ctx;
        groupStates = new HashMap<>();
    }

    /**
     * 更新适配器的数据
     *
     * @param g
     * @param c
     */
    public void updateData(ArrayList<String> g, ArrayList<List<ImportantNews>> c) {
        // If either argument is null, the current data stays in place and no refresh happens.
        if (g == null || c == null)
            return;
        groupNames = g;
        int len = c.size();
        for (int i = 0; i < len; i++) {
            /** 判断每个数据中的子项 是否是以阅读过的 */
            List<ImportantNews> tc = c.get(i);
            AppUtil.setReadedProperty1(context, tc);
        }
        // childItems is replaced only after every new list has gone through
        // AppUtil.setReadedProperty1, and notifyDataSetChanged follows so the view redraws from
        // the new lists.
        childItems = c;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        if (null == groupNames) {
            return 0;
        } else {
            return groupNames.size();
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // An index past the end or a null group list returns 0 instead of throwing. For example,
        // with three titles but two child lists, group 2 reports 0 children.
        if (childItems == null || childItems.size() <= groupPosition || childItems.get(groupPosition) == null) {
            return 0;
        }
        return childItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the group's child list rather than its title, and null for an index past the end
        // of childItems.
        if (childItems != null && childItems.size() > groupPosition) {
            return childItems.get(groupPosition);
        }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Both levels are bounds-checked, so an out-of-range group or child index gives null.
        if (childItems != null && childItems.size() > groupPosition
                && childItems.get(groupPosition).size() > childPosition) {
            return childItems.get(groupPosition).get(childPosition);
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positional: the group id is the group index, and the child id is the index
        // within its group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        TextView view;
        // Every group view comes from createGroupView, so a recycled convertView can be cast
        // straight to TextView.
        if (convertView == null) {
            convertView = createGroupView(context);
            view = (TextView) convertView;
        } else {
            view = (TextView) convertView;
        }
        // getGroupCount returns 0 while groupNames is null, so this line is reached only with a
        // non-null title list.
        view.setText(groupNames.get(groupPosition));
        return convertView;
    }

    /**
     * Builds a full-width header 30dp tall, with text centred vertically and a 10dp left inset.
     * getDimension returns float pixels, which the int casts truncate.
     */
    public TextView createGroupView(Context context) {
        TextView groupView = new TextView(context);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.DIMEN_30DP));
        groupView.setLayoutParams(lp);
        groupView.setGravity(Gravity.CENTER_VERTICAL);

        groupView.setPadding(
                (int) context.getResources().getDimension(R.dimen.DIMEN_10DP), 0, 0, 0);
        groupView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14); // 设置字体为14
        groupView.setTextColor(context.getResources().getColor(R.color.color_666666));// 设置字体的颜色
        groupView.setBackgroundColor(context.getResources().getColor(
                R.color.color_e5e5e5));// 设置背景颜色
        return groupView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // isLastChild is dropped, and the row is built in the overridable getChildViewInternal.
        return getChildViewInternal(groupPosition, childPosition, convertView, parent);
    }

    protected View getChildViewInternal(int groupPosition, int childPosition,
                                        View convertView, ViewGroup parent) {

        // Passes the news item, its child position, the recycled view and the tree view to
        // NewsItemUtils, which supplies the row.
        return NewsItemUtils.getNewsItemView(context,
                childItems.get(groupPosition).get(childPosition), childPosition,
                convertView, parent, treeView);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    @Override
    public void updateGroupView(View groupView, int groupPos, int show, int animatepara) {
        // Only the title text is refreshed; show and animatepara are ignored. The view is cast as
        // a TextView, as produced by createGroupView.
        TextView tv = (TextView) groupView;
        tv.setText(groupNames.get(groupPos));
    }

    @Override
    public void onGroupStateChanged(int groupPos, int showstate) {
    }

    /**
     * Returns 2 for the last child of a group, 0 when childPosition is -1 and the group is
     * collapsed, and 1 otherwise. The last-child check runs first, so for an empty group the count
     * minus one is -1, which matches childPosition -1 and yields 2 even when the group is
     * collapsed.
     */
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {

        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return 2;
        }
        if (childPosition == -1 && !treeView.isGroupExpanded(groupPosition)) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getGroupState(int groupPosition) {

        // A group that was never stored defaults to state 0.
        int state = groupStates.containsKey(groupPosition) ? groupStates.get(groupPosition) : 0;
        return state;
    }

}
