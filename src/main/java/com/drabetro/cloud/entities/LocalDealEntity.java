package com.drabetro.cloud.entities;

import java.util.List;

/**
 * A menu's stream as cached on the device: its slides and its news.
 */
public class LocalDealEntity {
    private final List<NewItem> slidesItem;
    private final List<NewItem> newsItem;

    public LocalDealEntity(List<NewItem> slidesItem, List<NewItem> newsItem) {
        this.slidesItem = slidesItem;
        this.newsItem = newsItem;
    }

    public List<NewItem> getSlidesItem() {
        return slidesItem;
    }

    public List<NewItem> getNewsItem() {
        return newsItem;
    }
}
