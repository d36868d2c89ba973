package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Which pages the Weibo/WeChat tab shows: 1 shows the Weibo page (showwb) or the WeChat page
 * (showwx), 0 leaves it out.
 */
public class TwoWeiConfigEntity implements Serializable {
    private int showwb;
    private int showwx;

    public int getShowwb() {
        return showwb;
    }

    public void setShowwb(int showwb) {
        this.showwb = showwb;
    }

    public int getShowwx() {
        return showwx;
    }

    public void setShowwx(int showwx) {
        this.showwx = showwx;
    }
}
