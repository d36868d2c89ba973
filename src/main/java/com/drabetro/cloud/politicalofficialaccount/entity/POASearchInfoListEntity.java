package com.drabetro.cloud.politicalofficialaccount.entity;

import java.util.List;

/**
 * One page of the political accounts' information and whether a next page follows.
 */
public class POASearchInfoListEntity {
    private List<POAInfoItemEntity> data;
    private boolean nextpage;

    public List<POAInfoItemEntity> getData() {
        return data;
    }

    public void setData(List<POAInfoItemEntity> data) {
        this.data = data;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
