package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * The reports' settings: whether reports take comments and whether their read count is shown
 * (1 for yes).
 */
public class NewsBrokeSettingItem implements Serializable {
    private int enable_comment;
    private int is_show_pv;

    public int getEnable_comment() {
        return enable_comment;
    }

    public void setEnable_comment(int enable_comment) {
        this.enable_comment = enable_comment;
    }

    public int getIs_show_pv() {
        return is_show_pv;
    }

    public void setIs_show_pv(int is_show_pv) {
        this.is_show_pv = is_show_pv;
    }
}
