package com.drabetro.cloud.navigation;

import com.drabetro.cloud.entities.NewsItemEntity;

/**
 * Hands the list a detail screen is opened from, with the position of its item, on to that
 * screen, which takes it for its previous and next. An item opened on its own (a special's)
 * clears it first.
 */
public class ClickManager {
    private static ClickManager instance;
    private NewsItemEntity newsItems;

    public static synchronized ClickManager getInstance() {
        if (instance == null) {
            instance = new ClickManager();
        }
        return instance;
    }

    public void saveNewsItems(NewsItemEntity newsItems) {
        this.newsItems = newsItems;
    }

    /**
     * The list that the next detail screen steps through; null opens the item on its own.
     */
    public void setListener(NewsItemEntity newsItems) {
        saveNewsItems(newsItems);
    }

    /**
     * @return the list saved for the screen being opened, once: a screen opened later without a
     * list gets null
     */
    public NewsItemEntity getNewsItems() {
        NewsItemEntity items = newsItems;
        newsItems = null;
        return items;
    }
}
