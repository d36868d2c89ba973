package com.drabetro.cloud.navigation;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces a list's items: a subclass gives the offsets of the item at each adapter position.
 */
public abstract class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The space around one item, in pixels.
     */
    public static class Offsets {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    public static class ItemOffsets extends Offsets {
    }

    public abstract Offsets getItemOffsets(int position);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Offsets offsets = getItemOffsets(parent.getChildAdapterPosition(view));
        outRect.set(offsets.left, offsets.top, offsets.right, offsets.bottom);
    }
}
