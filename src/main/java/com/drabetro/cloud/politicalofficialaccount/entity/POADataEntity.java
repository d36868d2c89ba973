package com.drabetro.cloud.politicalofficialaccount.entity;

import java.util.List;

/**
 * One page of questions (data), the account they were asked of (account, given when the list is
 * one account's) and whether a next page follows.
 */
public class POADataEntity {
    private List<POAItemEntity> data;
    private POADetailEntity account;
    private boolean nextpage;

    public List<POAItemEntity> getData() {
        return data;
    }

    public void setData(List<POAItemEntity> data) {
        this.data = data;
    }

    public POADetailEntity getAccount() {
        return account;
    }

    public void setAccount(POADetailEntity account) {
        this.account = account;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
