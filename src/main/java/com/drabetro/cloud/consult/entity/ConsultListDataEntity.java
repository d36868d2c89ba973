package com.drabetro.cloud.consult.entity;

import java.util.List;

/**
 * One page of consult questions (data), the slides above the list (flash), and whether a next
 * page follows.
 */
public class ConsultListDataEntity {
    private List<ConsultNewsItem> flash;
    private List<ConsultNewsItem> data;
    private boolean nextpage;

    public List<ConsultNewsItem> getFlash() {
        return flash;
    }

    public void setFlash(List<ConsultNewsItem> flash) {
        this.flash = flash;
    }

    public List<ConsultNewsItem> getData() {
        return data;
    }

    public void setData(List<ConsultNewsItem> data) {
        this.data = data;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
