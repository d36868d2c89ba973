/*
 * Carries a channel's slides in two parallel forms: the app's own NewItem list and a list of
 * NNFNewsInfo items from the NetEase news-feed library. A qtime string sits beside them, and
 * either list may be set without the other.
 */
package com.drabetro.cloud.entities;

import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The slides at the top of a channel.
 */
public class SlideNewsEntity implements Serializable {
    private List<NewItem> lists;
    private List<NNFNewsInfo> nnfSlideList;
    /**
     * qtime is kept as a raw String; nothing here parses it.
     */
    private String qtime;

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }

    public List<NNFNewsInfo> getNnfSlideList() {
        return nnfSlideList;
    }

    public void setNnfSlideList(List<NNFNewsInfo> nnfSlideList) {
        this.nnfSlideList = nnfSlideList;
    }

    public String getQtime() {
        return qtime;
    }

    public void setQtime(String qtime) {
        this.qtime = qtime;
    }
}
