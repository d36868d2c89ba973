package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of the official accounts' home: the accounts' news under "list", the recommended
 * accounts and a few answered public questions.
 */
public class PlatformEntity implements Serializable {
    private PlatformItemListEntity list;
    private ArrayList<PlatformDetailEntity> recommend;
    private ArrayList<PlatformQAEntity> faq;

    public PlatformItemListEntity getList() {
        return list;
    }

    public void setList(PlatformItemListEntity list) {
        this.list = list;
    }

    public ArrayList<PlatformDetailEntity> getRecommend() {
        return recommend;
    }

    public void setRecommend(ArrayList<PlatformDetailEntity> recommend) {
        this.recommend = recommend;
    }

    public ArrayList<PlatformQAEntity> getFaq() {
        return faq;
    }

    public void setFaq(ArrayList<PlatformQAEntity> faq) {
        this.faq = faq;
    }
}
