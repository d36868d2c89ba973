/*
 * Serializable result page of a search: a total, a next-page flag, a version and the NewItem list,
 * each with plain accessors.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class SearchRecommendEntity implements Serializable {

    /**
     * Boxed, so an absent value stays null and unboxing it throws; check before use.
     */
    private Integer total;
    private Boolean nextpage;
    private String version;
    private List<NewItem> lists;

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Boolean getNextpage() {
        return nextpage;
    }

    public void setNextpage(Boolean nextpage) {
        this.nextpage = nextpage;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<NewItem> getLists() {
        // Hands back the stored list itself, so changes through it alter this entity.
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }

}
