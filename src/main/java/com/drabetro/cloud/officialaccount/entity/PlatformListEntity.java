/*
 * A deserialized page of accounts. Each entry is a full PlatformDetailEntity, so list rows can
 * show the same subscribe state and counts as an account's page.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of official accounts and whether a next page follows.
 */
public class PlatformListEntity implements Serializable {
    private ArrayList<PlatformDetailEntity> data;
    /**
     * True when another page of accounts follows.
     */
    private boolean nextpage;

    public ArrayList<PlatformDetailEntity> getData() {
        return data;
    }

    public void setData(ArrayList<PlatformDetailEntity> data) {
        this.data = data;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
