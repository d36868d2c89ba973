package com.drabetro.cloud.officialaccount.entity;

import com.drabetro.cloud.entities.NewItem;

/**
 * A news item of an official account's list; the ask-politics lists also show its time and status.
 */
public class PlatformItem extends NewItem {
    private String time;
    private int status;
    public String status_str;

    public String getContentId() {
        return getContentid();
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setContentId(String contentId) {
        setContentid(contentId);
    }

    public void setStatus_str(String status_str) {
        this.status_str = status_str;
    }
}
