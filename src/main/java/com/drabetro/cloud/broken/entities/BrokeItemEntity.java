package com.drabetro.cloud.broken.entities;

import java.util.List;

/**
 * One page of reports: the page's list, the count of all reports that match, and whether a next
 * page follows.
 */
public class BrokeItemEntity {
    private List<BrokeItem> list;
    private int total;
    private boolean nextpage;

    public List<BrokeItem> getList() {
        return list;
    }

    public void setList(List<BrokeItem> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
