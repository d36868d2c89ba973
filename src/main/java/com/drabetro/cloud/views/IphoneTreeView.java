package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * An expandable list whose current group's header stays pinned at the top while its children
 * scroll by, and is pushed up by the next group's header.
 */
public class IphoneTreeView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * The adapter's side of the pinned header. getHeaderState answers 0 (no header), 1 (header at
     * the top) or 2 (last child of the group: the next header pushes it up). The adapters name
     * the header update and the per-group state in two ways; each name hands on to the other.
     */
    public interface GroupStateListener {
        int getHeaderState(int groupPosition, int childPosition);

        default void updateGroupHeader(View header, int groupPosition, int childPosition, int alpha) {
            updateGroupView(header, groupPosition, childPosition, alpha);
        }

        default void updateGroupView(View header, int groupPosition, int childPosition, int alpha) {
        }

        default void setSelectedChild(int groupPosition, int childPosition) {
            onGroupStateChanged(groupPosition, childPosition);
        }

        default void onGroupStateChanged(int groupPosition, int state) {
        }

        default int getSelectedChild(int groupPosition) {
            return getGroupState(groupPosition);
        }

        default int getGroupState(int groupPosition) {
            return 0;
        }
    }

    private View headerView;
    private boolean headerVisible;
    private GroupStateListener listener;

    public IphoneTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
        setOnChildClickListener(new OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (listener != null) {
                    listener.setSelectedChild(groupPosition, childPosition);
                }
                return false;
            }
        });
    }

    /**
     * The view drawn as the pinned header; the adapter must implement GroupStateListener.
     */
    public void setHeaderView(View view) {
        headerView = view;
        listener = (GroupStateListener) getExpandableListAdapter();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateHeader();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    private void updateHeader() {
        if (headerView == null || listener == null || getChildCount() == 0) {
            headerVisible = false;
            return;
        }
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        int state = listener.getHeaderState(group, child);
        headerVisible = state != 0;
        if (!headerVisible) {
            return;
        }
        int height = headerView.getMeasuredHeight();
        int top = 0;
        if (state == 2) {
            View second = getChildAt(1);
            top = second == null ? 0 : Math.min(0, second.getTop() - height);
        }
        listener.updateGroupHeader(headerView, group, child, 255);
        headerView.layout(0, top, headerView.getMeasuredWidth(), top + height);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateHeader();
        invalidate();
    }
}
