package com.drabetro.cloud.entities;

import java.util.List;

/**
 * A live's messages, newest first, with the live's id and the app key and category its likes are
 * kept under.
 */
public class LiveListEntity {
    private int liveid;
    private String appkey;
    private String cateid;
    private List<LiveMetaDataEntity> lists;

    public int getLiveid() {
        return liveid;
    }

    public void setLiveid(int liveid) {
        this.liveid = liveid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getCateid() {
        return cateid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public List<LiveMetaDataEntity> getLists() {
        return lists;
    }

    public void setLists(List<LiveMetaDataEntity> lists) {
        this.lists = lists;
    }
}
