package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;

/**
 * A service an account offers: its name, where it opens (from) and whether it is one of the
 * app's own modules (local 1); in a list, whether it has a new notification and whether its row
 * shows the line below it.
 */
public class POAServiceEntity implements Serializable {
    private String name;
    private String from;
    private int local;
    private boolean hasNewNotification;
    private boolean bottomVisible = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getLocal() {
        return local;
    }

    public void setLocal(int local) {
        this.local = local;
    }

    public boolean isHasNewNotification() {
        return hasNewNotification;
    }

    public void setHasNewNotification(boolean hasNewNotification) {
        this.hasNewNotification = hasNewNotification;
    }

    public boolean isBottomVisible() {
        return bottomVisible;
    }

    public void setBottomVisible(boolean bottomVisible) {
        this.bottomVisible = bottomVisible;
    }
}
