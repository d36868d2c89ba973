package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;

/**
 * A political account as a row of the search results: the account, the search word its row
 * marks and whether its row shows the line below it.
 */
public class POAAccountEntity extends PlatformDetailEntity {
    private String highlightWord;
    private boolean bottomVisible = true;

    public String getHighlightWord() {
        return highlightWord;
    }

    public void setHighlightWord(String highlightWord) {
        this.highlightWord = highlightWord;
    }

    public boolean isBottomVisible() {
        return bottomVisible;
    }

    public void setBottomVisible(boolean bottomVisible) {
        this.bottomVisible = bottomVisible;
    }
}
