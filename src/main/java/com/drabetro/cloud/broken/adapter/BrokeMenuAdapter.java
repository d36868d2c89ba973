/*
 * Adapter for a reorderable list of menu entries. getItemView colours the entry whose name matches
 * selectedItem with the theme colour and every other entry with the drag colour list. Drawing that
 * entry also records selectedPosition as a side effect. moveItem reorders the backing list and
 * marks the target, so the next draw outside edit mode shows that slot as a blank selected
 * placeholder. setSelectedItem must be called before any view is drawn, because getItemView
 * dereferences selectedItem.
 */
package com.drabetro.cloud.broken.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.BaseListAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.views.CustomTextView;

import java.util.List;

public class BrokeMenuAdapter extends BaseListAdapter<BrokeMenuEntity.BrokeMenuItem> {
    private ColorStateList dragColor;
    private BrokeMenuEntity.BrokeMenuItem selectedItem;
    private int themeColor;
    private int selectedPosition;
    private int targetPosition;
    private boolean editMode = false;
    private boolean hasMoved = false;
    /**
     * Set to true by moveItem and never reset here; callers read it to learn that the order
     * changed.
     */
    public boolean changed = false;
    private MenuChangeListener changeListener;

    public BrokeMenuAdapter(Context context, List<BrokeMenuEntity.BrokeMenuItem> lists) {
        this.themeColor = ActivityUtils.getThemeColor(context);
        if (this.dragColor == null) {
            this.dragColor = ActivityUtils.createDragColor(context);
        }
        init(context, lists);
    }

    public void setSelectedItem(BrokeMenuEntity.BrokeMenuItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void moveItem(int oldPosition, int newPosition) {
        // Remembered so that getItemView can show the moved slot as a placeholder on the next
        // draw.
        targetPosition = newPosition;

        BrokeMenuEntity.BrokeMenuItem place = getItem(oldPosition);
        // Example with [A,B,C,D] moving 1 to 3: B is added at 4, giving [A,B,C,D,B], and index 1
        // is removed, giving [A,C,D,B]. Moving 3 to 1 adds D at 1, giving [A,D,B,C,D], then
        // removes index 4.
        if (oldPosition < newPosition) {
            list.add(newPosition + 1, place);
            list.remove(oldPosition);
        } else {
            list.add(newPosition, place);
            list.remove(oldPosition + 1);
        }

        notifyDataSetChanged();

        hasMoved = true;
        changed = true;
    }

    public List<BrokeMenuEntity.BrokeMenuItem> getItems() {
        return list;
    }

    /**
     * Only meaningful after getItemView has drawn the selected entry, because that is where it is
     * set.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Calls the change listener straight away, so setChangeListener must have been called
        // first.
        changeListener.onChanged();
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_broke_menu_item, null);
        CustomTextView textView = (CustomTextView) view.findViewById(R.id.text_item);
        ImageView indicatorView = (ImageView) view.findViewById(R.id.deleteindicator);
        // Matches by name, so if two entries share a name both get the theme colour and
        // selectedPosition ends at the last one drawn.
        if (selectedItem.getName().equals((list.get(position)).getName())) {
            textView.setTextColor(themeColor);
            selectedPosition = position;
        } else {
            textView.setTextColor(dragColor);
        }
        textView.setText(getItem(position).getName());
        // The first entry is disabled and shows no delete indicator, which keeps it fixed at the
        // head of the list.
        if (position == 0) {
            textView.setEnabled(false);
            indicatorView.setVisibility(View.INVISIBLE);
        }
        // Applies once: hasMoved is cleared when the target is drawn, so the blank selected slot
        // appears only on the first draw after a move made outside edit mode.
        if (hasMoved && position == targetPosition && !editMode) {
            textView.setText("");
            textView.setSelected(true);
            textView.setEnabled(true);
            hasMoved = false;
            indicatorView.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    public void setChangeListener(MenuChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface MenuChangeListener {
        void onChanged();
    }
}
