/*
 * Holds a content id paired with an int read flag, built either empty for the setters to fill or
 * in one step through the two-argument constructor.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A read mark: the id of content the user has opened.
 */
public class NewReadedItem implements Serializable {
    private String contentid;
    /**
     * An int, not a boolean; the class accepts any value, and an item built with the no-arg
     * constructor reads 0.
     */
    private int isReaded;

    public NewReadedItem() {
    }

    public NewReadedItem(String contentid, int isReaded) {
        this.contentid = contentid;
        this.isReaded = isReaded;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public int getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }
}
