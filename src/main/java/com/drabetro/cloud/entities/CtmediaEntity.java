package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A media account shown on the individuation page: its id, name, description, avatar, its card picture
 * (bgimg, used when bgmode is not 0) and whether the member follows it (issubscribed 1).
 */
public class CtmediaEntity implements Serializable {
    private String accountId;
    private String accountName;
    private String desc;
    private String avatar;
    private int bgmode;
    private String bgimg;
    private int issubscribed;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getBgmode() {
        return bgmode;
    }

    public void setBgmode(int bgmode) {
        this.bgmode = bgmode;
    }

    public String getBgimg() {
        return bgimg;
    }

    public void setBgimg(String bgimg) {
        this.bgimg = bgimg;
    }

    public int getIssubscribed() {
        return issubscribed;
    }

    public void setIssubscribed(int issubscribed) {
        this.issubscribed = issubscribed;
    }
}
