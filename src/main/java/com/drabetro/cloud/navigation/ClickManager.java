package com.drabetro.cloud.navigation;

import com.drabetro.cloud.entities.NewsItemEntity;

/**
 * Hands a detail screen the list of the row it was opened from, so that it can step to the
 * previous or next item. An item opened on its own (a special's) clears it first.
 */
public class ClickManager {
    private static final ClickManager instance = new ClickManager();
    private NewsItemEntity newsItems;

    public static ClickManager getInstance() {
        return instance;
    }

    /**
     * The list that the next detail screen steps through; null opens the item on its own.
     */
    public void setListener(NewsItemEntity newsItems) {
        this.newsItems = newsItems;
    }
}
