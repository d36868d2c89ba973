package com.drabetro.cloud.consult.entity;

import java.io.Serializable;

/**
 * A tab of the consult home: an area of the server (areaid) or one of the fixed tabs, told apart
 * by list_type (1 newest, 2 the forced topic, 3 the rank, other: an area's list).
 */
public class ConsultAreaItemEntity implements Serializable {
    private int areaid;
    private String name;
    private int siteid;
    private int list_type;
    private String pageSource;

    public int getAreaid() {
        return areaid;
    }

    public void setAreaid(int areaid) {
        this.areaid = areaid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSiteid() {
        return siteid;
    }

    public void setSiteid(int siteid) {
        this.siteid = siteid;
    }

    public int getList_type() {
        return list_type;
    }

    public void setList_type(int list_type) {
        this.list_type = list_type;
    }

    public String getPageSource() {
        return pageSource;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }
}
