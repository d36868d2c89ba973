package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

/**
 * An official account as its lists and its page show it: name, avatar, introduction, its number
 * of subscribers (shown when issubscribeNum is 1) and whether the member subscribes to it
 * (issubscribed 1).
 */
public class PlatformDetailEntity implements Serializable {
    private String accountId;
    private String accountName;
    private String avatar;
    private String desc;
    private int subscribeNum;
    private int issubscribeNum;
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getSubscribeNum() {
        return subscribeNum;
    }

    public void setSubscribeNum(int subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    public int getIssubscribeNum() {
        return issubscribeNum;
    }

    public void setIssubscribeNum(int issubscribeNum) {
        this.issubscribeNum = issubscribeNum;
    }

    public int getIssubscribed() {
        return issubscribed;
    }

    public void setIssubscribed(int issubscribed) {
        this.issubscribed = issubscribed;
    }
}
