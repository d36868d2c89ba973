/*
 * A deserialized page of account news. PlatformEntity and PlatformMainEntity both carry one, so
 * the home feed and an account page share the same paging fields.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of official-account news and whether a next page follows.
 */
public class PlatformItemListEntity implements Serializable {
    private List<PlatformItem> data;
    /**
     * True when another page of news follows this one.
     */
    private boolean nextpage;

    public List<PlatformItem> getData() {
        return data;
    }

    public void setData(List<PlatformItem> data) {
        this.data = data;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
