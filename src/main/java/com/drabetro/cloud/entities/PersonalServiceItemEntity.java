package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A service of the personal service grid; recommend 1 cannot be removed.
 */
public class PersonalServiceItemEntity implements Serializable {
    private String ico;
    private String name;
    private int recommend;

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }
}
