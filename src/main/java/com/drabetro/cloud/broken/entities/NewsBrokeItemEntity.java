/*
 * Holds one page of followed items as a plain bean: the rows to show and a flag that tells a list
 * whether another page can be requested.
 */
package com.drabetro.cloud.broken.entities;

import java.util.List;

/**
 * The member's followed items and whether more follow.
 */
public class NewsBrokeItemEntity {
    private List<NewBrokeItem> items;
    private boolean nextpage;

    public List<NewBrokeItem> getItems() {
        return items;
    }

    public void setItems(List<NewBrokeItem> items) {
        this.items = items;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
