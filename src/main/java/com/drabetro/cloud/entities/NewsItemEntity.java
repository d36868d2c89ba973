package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A list of news and the position of the one to open, as the detail screens receive it; also a
 * page of the member's collections.
 */
public class NewsItemEntity implements Serializable {
    private List<NewItem> lists;
    private int position;
    private String error;

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * @return "-10086" when the list asks the detail screen for navigation type 3
     */
    public String getError() {
        return error;
    }
}
