/*
 * Supplies an expandable list of city groups. Each group row is a plain TextView with the group
 * name, and each child row is an inflated item showing one city name. It also answers the tree
 * view's pinned-header callbacks: it reports a header state for each position, retitles the header
 * view and remembers a selected child per group. Getters guard against a null list, a too-large
 * group index and null names, and fall back to 0, null, "#" or an empty string instead of
 * throwing.
 */
package com.drabetro.cloud.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.views.IphoneTreeView;

import java.util.HashMap;
import java.util.List;

public class CityExpandableAdapter extends BaseExpandableListAdapter implements IphoneTreeView.GroupStateListener {
    private Context context;
    private List<CityEntity.CityGroup> cityGroups;
    private IphoneTreeView treeView;
    /**
     * Maps a group position to the child position last passed to setSelectedChild; setCityGroups
     * leaves it untouched, so entries keep pointing at positions in the earlier list.
     */
    private HashMap<Integer, Integer> selectedChildPositions;

    @SuppressLint("UseSparseArrays")
    public CityExpandableAdapter(Context context, List<CityEntity.CityGroup> cityGroups, IphoneTreeView treeView) {
        this.context = context;
        this.cityGroups = cityGroups;
        this.treeView = treeView;
        selectedChildPositions = new HashMap<Integer, Integer>();
    }

    public void setCityGroups(List<CityEntity.CityGroup> cityGroups) {
        // A null list is ignored, so the adapter keeps showing its current groups.
        if (null == cityGroups) {
            return;
        }
        this.cityGroups = cityGroups;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        if (cityGroups == null) {
            return 0;
        }
        return cityGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each link of the chain is checked, so a null list, an index past the end, a null group
        // or a null city list all count as zero children.
        if (cityGroups != null && cityGroups.size() > groupPosition && cityGroups.get(groupPosition) != null && cityGroups.get(groupPosition).getCitys() != null) {
            return cityGroups.get(groupPosition).getCitys().size();

        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (cityGroups != null && cityGroups.size() > groupPosition) {
            return cityGroups.get(groupPosition);
        }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (cityGroups != null && cityGroups.size() > groupPosition && cityGroups.get(groupPosition).getCitys() != null
                && cityGroups.get(groupPosition).getCitys().size() > childPosition) {
            return cityGroups.get(groupPosition).getCitys().get(childPosition);
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain indexes: a group's id is its position and a child's id is its position
        // inside its group, so children of different groups share ids.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView textView;
        // Group views are built in code rather than inflated; a recycled view is cast straight to
        // TextView, so only views made by createGroupTextView may come back here.
        if (convertView == null) {
            textView = createGroupTextView(context);
            convertView = textView;
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(cityGroups != null && cityGroups.size() > groupPosition && cityGroups.get(groupPosition) != null && cityGroups.get(groupPosition).getName() != null ? cityGroups.get(groupPosition).getName() : "#");
        return convertView;
    }

    public TextView createGroupTextView(Context context) {
        TextView textView = new TextView(context);
        // Row height of 30dp, left padding of 10dp, 14dip text, and grey text on a light grey
        // band, all read from resources each time a view is created.
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.DIMEN_30DP)));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding((int) context.getResources().getDimension(R.dimen.DIMEN_10DP), 0, 0, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(context.getResources().getColor(R.color.color_666666));
        textView.setBackgroundColor(context.getResources().getColor(R.color.color_e5e5e5));
        return textView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {

            // The TextView itself is stored as the tag, so recycled child rows skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_change_city, null);
            textView = (TextView) convertView.findViewById(R.id.item_changecity_name);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        textView.setText(cityGroups != null && cityGroups.size() > groupPosition && cityGroups.get(groupPosition).getCitys() != null && cityGroups.get(groupPosition).getCitys().size() > childPosition && cityGroups.get(groupPosition).getCitys().get(childPosition) != null && cityGroups.get(groupPosition).getCitys().get(childPosition).getName() != null ? cityGroups.get(groupPosition).getCitys().get(childPosition).getName() : "");


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // The last-child test comes first. For a group of 3 children, position 2 gives 2; position
        // -1 (the group row) gives 0 while collapsed and 1 once expanded; any other child gives 1.
        // A group with no children has 0 - 1 = -1 as its last index, so -1 gives 2 even when
        // collapsed.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return 2;
        }
        if (childPosition == -1 && !treeView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }

    }

    @Override
    public void updateGroupHeader(View view, int groupPosition, int childPosition, int toplistItemState) {
        // The header view must be a TextView; it gets the same name-or-"#" text as the group row.
        String name = cityGroups != null && cityGroups.size() > groupPosition && cityGroups.get(groupPosition) != null && cityGroups.get(groupPosition).getName() != null ? cityGroups.get(groupPosition).getName() : "#";
        ((TextView) view).setText(name);
    }

    @Override
    public void setSelectedChild(int groupPosition, int childPosition) {
        // A later selection in the same group replaces the earlier one.
        selectedChildPositions.put(groupPosition, childPosition);
    }

    @Override
    public int getSelectedChild(int groupPosition) {
        // A group that was never selected reports 0, the same as its first child.
        if (selectedChildPositions.containsKey(groupPosition)) {
            return selectedChildPositions.get(groupPosition);
        }
        return 0;
    }
}
