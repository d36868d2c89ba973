/*
 * Keeps the image loader's scroll pausing from its parent and releases the shared list player once
 * its row scrolls out of view. The check applies only when this listener's RecyclerView is the one
 * IjkVideoPlayerManager last played in, and it assumes a LinearLayoutManager.
 */
package com.zt.player;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class RecyclerViewVideoOnScrollListener extends PauseOnRecyclerViewScrollListener {

    private RecyclerView recyclerView;

    public RecyclerViewVideoOnScrollListener(RecyclerView recyclerView, ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        super(imageLoader, pauseOnScroll, pauseOnFling);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (this.recyclerView != null && this.recyclerView == IjkVideoPlayerManager.getInstance().recyclerView) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            // Example: with rows 4 to 9 visible, a player at position 2 or 11 is released, while
            // one at 6 keeps playing.
            if (IjkVideoPlayerManager.getInstance().currPos < firstVisibleItemPosition || IjkVideoPlayerManager.getInstance().currPos > lastVisibleItemPosition) {
                IjkVideoPlayerManager.getInstance().release();
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }


}
