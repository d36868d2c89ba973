/*
 * Keeps one shared list player and moves it into whichever ListView or RecyclerView row the caller
 * asks to play, recording that row's position and list. videoPlayer finds the row's view, empties
 * the row's container, attaches the player, sets its path and thumbnail and starts it; release and
 * destory tear it down. Other classes read currPos and recyclerView to decide when the player has
 * scrolled away, so these fields track the last call.
 */
package com.zt.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class IjkVideoPlayerManager {
    private ListIjkVideoView currentVideoPlayer;//list 播放器
    /**
     * Adapter position of the row now holding the player; -1 until a row has been played.
     */
    public int currPos = -1;
    private static IjkVideoPlayerManager instance;

    /**
     * Created on first use and kept in the static field from then on.
     */
    public static IjkVideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new IjkVideoPlayerManager();
        }
        return instance;
    }

    public int getCurrPos() {
        return currPos;
    }

    public ListIjkVideoView getCurrentVideoPlayer() {
        return currentVideoPlayer;
    }

    public void listVideoPlayer(ListView listView, int containerId, int currPos, String videoPath, String videoTitle, String thumbUrl, ImageLoader imageLoader, boolean isKeepThumbShow) {
        videoPlayer(listView, null, containerId, currPos, videoPath, videoTitle, thumbUrl, imageLoader, isKeepThumbShow);
    }

    public void recyclerViewVideoPlayer(RecyclerView recyclerView, int containerId, int currPos, String videoPath, String videoTitle, String thumbUrl, ImageLoader imageLoader, boolean isKeepThumbShow) {
        videoPlayer(null, recyclerView, containerId, currPos, videoPath, videoTitle, thumbUrl, imageLoader, isKeepThumbShow);
    }

    public void videoPlayer(ListView listView, RecyclerView recyclerView, int containerId, int currPos, String videoPath, String videoTitle, String thumbUrl, ImageLoader imageLoader, boolean isKeepThumbShow) {
        // With neither list nothing happens; with both, getChildViewAt finds no row, so the player
        // is not attached.
        if (listView == null && recyclerView == null)
            return;
        // The first call creates the player from the list's context; later calls reuse it after
        // calling its onDestroy.
        if (currentVideoPlayer == null) {
            currentVideoPlayer = new ListIjkVideoView(getContext(listView, recyclerView));
        } else {
            currentVideoPlayer.onDestroy();
        }
        currentVideoPlayer.setKeepThumbShow(isKeepThumbShow);
        View view = getChildViewAt(listView, recyclerView, currPos);
        ViewGroup container = null;
        if (view != null) {
            container = (ViewGroup) view.findViewById(containerId);
        }
        // If the row is not on screen or lacks the container, nothing plays and currPos keeps its
        // old value, though the list fields below are still updated.
        if (container != null) {
            this.currPos = currPos;
            // A view can have only one parent and addView throws otherwise, so the player leaves
            // its old row first.
            removePlayerFromParent();
            container.removeAllViews();
            container.addView(currentVideoPlayer);
            currentVideoPlayer.setVideoPath(videoPath);
            currentVideoPlayer.invalidate();//申请刷新界面
            if (thumbUrl != null && thumbUrl.length() > 0) {
                imageLoader.displayImage(thumbUrl, currentVideoPlayer.thumbView);
            }
            currentVideoPlayer.handleStartBtnClick();
        }
        this.listView = listView;
        this.recyclerView = recyclerView;
        this.containerId = containerId;
    }

    public void removePlayerFromParent() {
        if (currentVideoPlayer != null && currentVideoPlayer.getParent() != null)
            ((ViewGroup) currentVideoPlayer.getParent()).removeView(currentVideoPlayer);
    }

    private Context getContext(ListView listView, RecyclerView recyclerView) {
        return listView == null ? recyclerView.getContext() : listView.getContext();
    }

    private View getChildViewAt(ListView listView, RecyclerView recyclerView, int visiblePosition) {
        View view = null;
        if (listView == null && recyclerView != null) {//recyclerView
            // Null when the layout manager holds no view for that position, such as a row that is
            // off screen.
            view = recyclerView.getLayoutManager().findViewByPosition(visiblePosition);
        } else if (listView != null && recyclerView == null) {
            // Child indexes count only rows on screen, so the position is shifted by the header
            // count and the first visible position; for example position 5 with one header and
            // first visible 3 gives child 3.
            view = listView.getChildAt(visiblePosition + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());//可见item从0开始，加上listview顶部view数
        }
        return view;
    }

    /**
     * 释放并丢弃当前播放器，下次播放时重新创建
     */
    public void destory() {
        // release keeps the player object for reuse; dropping it here makes the next videoPlayer
        // call build a new one.
        release();
        currentVideoPlayer = null;
    }

    /**
     * 释放播放器并从父布局移除
     */
    public void release() {
        if (currentVideoPlayer != null) {
            currentVideoPlayer.onDestroy();
        }
        removePlayerFromParent();
    }

    /**
     * 暂停当前播放器
     */
    public void onPause() {
        if (currentVideoPlayer != null) {
            currentVideoPlayer.pause();
        }
    }

    public int getCurrentPosition() {
        return currentVideoPlayer != null ? currentVideoPlayer.getCurrentPosition() : 0;
    }

    public boolean isFullScreen() {
        return currentVideoPlayer != null ? currentVideoPlayer.isFullScreen : false;
    }

    public RecyclerView recyclerView;
    public ListView listView;
    private int containerId;

    /**
     * 点击返回键时，退出全屏按钮
     */
    public boolean onBackKeyPressed() {
        // True means the back press was used to leave full screen, so the caller should not handle
        // it further.
        if (currentVideoPlayer != null && currentVideoPlayer.isFullScreen) {
            currentVideoPlayer.handleFullScreenBtnClick();
            return true;
        }
        return false;
    }
}
