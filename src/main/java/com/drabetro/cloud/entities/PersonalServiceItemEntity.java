package com.drabetro.cloud.entities;

/**
 * A service of the personal service grid; recommend 1 cannot be removed.
 */
public class PersonalServiceItemEntity extends ServiceListEntity {
    private int recommend;

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }
}
