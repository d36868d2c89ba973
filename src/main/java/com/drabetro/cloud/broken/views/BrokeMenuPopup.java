/*
 * Fills a focusable drop-down popup with a grid backed by BrokeMenuAdapter. A tap in normal mode
 * records the position and dismisses. A long press in edit mode starts a drag whose local state is
 * the source position, and a drop moves that item in the adapter. Every dismissal, whether by a
 * tap, the background or the system, runs handOn, which saves a changed order and posts an
 * EBBrokeMenuEntity to EventBus.
 */
package com.drabetro.cloud.broken.views;

import android.app.Activity;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.broken.adapter.BrokeMenuAdapter;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.EBBrokeMenuEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel menu that opens under the channel tabs, from screen height top down: a grid of the
 * channels with the shown one marked. Tapping a channel shows it. In edit mode a long press drags
 * a channel to another place (the first one stays put); closing the menu then keeps the new order
 * (without the first, which the tab adds itself) and hands it to the pager.
 */
public class BrokeMenuPopup extends PopupWindow implements BrokeMenuAdapter.MenuChangeListener {
    private final Activity activity;
    private final BrokeMenuAdapter adapter;
    private final TextView editButton;
    private boolean editMode;
    /**
     * Position tapped in normal mode, or -1 while none was tapped; handOn reads it to decide which
     * channel to show.
     */
    private int chosen = -1;

    public BrokeMenuPopup(List<BrokeMenuEntity.BrokeMenuItem> list, int top, Activity activity, int currentPage) {
        // The popup fills the width and reaches from top to the screen bottom; with a 1920 px
        // screen and top 300 it is 1620 px high.
        super(LayoutInflater.from(activity).inflate(R.layout.broke_menu_popup, null), ViewGroup.LayoutParams.MATCH_PARENT,
                activity.getResources().getDisplayMetrics().heightPixels - top, true);
        this.activity = activity;
        // The adapter gets its own copy, so its moves do not reorder the caller's list.
        adapter = new BrokeMenuAdapter(activity, new ArrayList<>(list));
        // currentPage must be a valid index into list, or get throws.
        adapter.setSelectedItem(list.get(currentPage));
        adapter.setChangeListener(this);
        final GridView grid = (GridView) getContentView().findViewById(R.id.broke_menu_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!editMode) {
                    chosen = position;
                    dismiss();
                }
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only in edit mode, and never for position 0, so the first channel cannot be
                // picked up; the position rides along as the drag's local state.
                return editMode && position > 0 && view.startDragAndDrop(null, new View.DragShadowBuilder(view), position, 0);
            }
        });
        grid.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent event) {
                if (event.getAction() == DragEvent.ACTION_DROP) {
                    // pointToPosition returns -1 off the items, so target > 0 rejects both a drop
                    // outside the grid and a drop onto the first channel; for example dragging 3
                    // onto 1 moves it, while 3 onto 0 does nothing.
                    int target = grid.pointToPosition((int) event.getX(), (int) event.getY());
                    int from = (Integer) event.getLocalState();
                    if (target > 0 && target != from) {
                        adapter.moveItem(from, target);
                    }
                }
                return true;
            }
        });
        editButton = (TextView) getContentView().findViewById(R.id.broke_menu_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editMode = !editMode;
                adapter.setEditMode(editMode);
            }
        });
        // A tap on the content outside the grid closes the menu; with nothing tapped and no
        // reorder, handOn posts nothing.
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                handOn();
            }
        });
    }

    @Override
    public void onChanged() {
        // Shows done while editing and edit otherwise, reading the current editMode.
        editButton.setText(editMode ? R.string.broke_menu_done : R.string.broke_menu_edit);
    }

    public boolean isMenuShowing() {
        return isShowing();
    }

    public void showMenu(View anchor) {
        showAsDropDown(anchor);
    }

    private void handOn() {
        List<BrokeMenuEntity.BrokeMenuItem> items = adapter.getItems();
        // On a changed order, the list is stored without its first channel and type 1 is posted
        // with the full list and either the tapped position or the adapter's selected one;
        // otherwise type 2 is posted only when a channel was tapped.
        if (adapter.changed) {
            AppData.getInstance().setBrokeMenu(activity, new ArrayList<>(items.subList(1, items.size())));
            EventBus.getDefault().post(new EBBrokeMenuEntity(1, items, chosen < 0 ? adapter.getSelectedPosition() : chosen));
        } else if (chosen >= 0) {
            EventBus.getDefault().post(new EBBrokeMenuEntity(2, null, chosen));
        }
    }
}
