/*
 * Pauses and resumes an ImageLoader from a RecyclerView's scroll state, so images load only when
 * the list is at rest or where the flags allow it.
 */
package com.zt.player;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pauses image loading while a RecyclerView is dragged or flung, and resumes it when it stops.
 */
public class PauseOnRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private final ImageLoader imageLoader;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public PauseOnRecyclerViewScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            imageLoader.resume();
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING ? pauseOnScroll : pauseOnFling) {
            imageLoader.pause();
        }
    }
}
