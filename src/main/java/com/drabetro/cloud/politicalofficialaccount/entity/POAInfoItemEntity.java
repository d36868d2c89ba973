package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.cloud.entities.NewItem;

/**
 * An item of the political accounts' information: a news item with its account's name, the
 * search word its row marks and whether its row shows the line below it.
 */
public class POAInfoItemEntity extends NewItem {
    public String highlightWord;
    private boolean bottomVisible = true;

    public boolean isBottomVisible() {
        return bottomVisible;
    }

    public void setBottomVisible(boolean bottomVisible) {
        this.bottomVisible = bottomVisible;
    }
}
