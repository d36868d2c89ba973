package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

/**
 * An official account as its lists and its page show it: name, avatar, introduction, its number
 * of subscribers (shown when issubscribeNum is 1) and whether the member subscribes to it
 * (issubscribed 1); for its questions, their count, an introduction and whether it takes
 * questions (isFaq 1); isblack 1 when it is blocked; its type (0 personal, 1 an organization),
 * whether it is verified and its place.
 */
public class PlatformDetailEntity implements Serializable {
    private String accountId;
    private String accountName;
    private String avatar;
    private String desc;
    private int subscribeNum;
    private int issubscribeNum;
    private int issubscribed;
    private int isblack;
    private String faqNum;
    private String faqDes;
    private int isFaq;
    private int type;
    private int is_verify;
    private String station;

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

    public int getIsblack() {
        return isblack;
    }

    public void setIsblack(int isblack) {
        this.isblack = isblack;
    }

    public String getFaqNum() {
        return faqNum;
    }

    public void setFaqNum(String faqNum) {
        this.faqNum = faqNum;
    }

    public String getFaqDes() {
        return faqDes;
    }

    public void setFaqDes(String faqDes) {
        this.faqDes = faqDes;
    }

    public int getIsFaq() {
        return isFaq;
    }

    public void setIsFaq(int isFaq) {
        this.isFaq = isFaq;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIs_verify() {
        return is_verify;
    }

    public void setIs_verify(int is_verify) {
        this.is_verify = is_verify;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }
}
