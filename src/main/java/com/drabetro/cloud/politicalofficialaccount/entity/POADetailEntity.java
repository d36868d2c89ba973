package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;

/**
 * A political account: an official account (name, avatar, introduction, subscribers, whether the
 * member subscribes), in a subscription list also with its latest content's title and time and
 * the count of its unread items (dotnum).
 */
public class POADetailEntity extends PlatformDetailEntity {
    private String contentTitle;
    private String contentTime;
    private int dotnum;

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getContentTime() {
        return contentTime;
    }

    public void setContentTime(String contentTime) {
        this.contentTime = contentTime;
    }

    public int getDotnum() {
        return dotnum;
    }

    public void setDotnum(int dotnum) {
        this.dotnum = dotnum;
    }
}
