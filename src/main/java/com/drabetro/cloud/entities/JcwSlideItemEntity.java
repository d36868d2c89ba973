/*
 * Serializable holder for one slide entry: six text properties, each with a plain getter and
 * setter, and no checks or logic.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class JcwSlideItemEntity implements Serializable {
    /**
     * Java serialization compares this value on read, so changing it makes earlier serialized
     * instances fail with InvalidClassException.
     */
    protected static final long serialVersionUID = 1L;
    protected  String addr_url;
    protected  String name;
    protected  String siteid;
    protected  String slide;
    protected  String slide_id;
    /**
     * Kept as text like every other field, so ordering by it needs parsing first; a plain string
     * comparison puts "10" before "9".
     */
    protected  String sort;

    public String getAddr_url() {
        return addr_url;
    }

    public void setAddr_url(String addr_url) {
        this.addr_url = addr_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getSlide() {
        return slide;
    }

    public void setSlide(String slide) {
        this.slide = slide;
    }

    public String getSlide_id() {
        return slide_id;
    }

    public void setSlide_id(String slide_id) {
        this.slide_id = slide_id;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
