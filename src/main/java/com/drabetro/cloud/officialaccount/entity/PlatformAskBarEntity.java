/*
 * A deserialized page of questions. Callers read data for the rows, nextpage to decide whether to
 * ask for more, and account only when the list belongs to one account.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of questions, whether a next page follows and, for an account's questions, the
 * account.
 */
public class PlatformAskBarEntity implements Serializable {
    private ArrayList<PlatformQAEntity> data;
    /**
     * True when the server has another page after this one.
     */
    private boolean nextpage;
    /**
     * Only filled when the page is an account's questions; for other lists it may be absent.
     */
    private PlatformDetailEntity account;

    public ArrayList<PlatformQAEntity> getData() {
        return data;
    }

    public void setData(ArrayList<PlatformQAEntity> data) {
        this.data = data;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public PlatformDetailEntity getAccount() {
        return account;
    }

    public void setAccount(PlatformDetailEntity account) {
        this.account = account;
    }
}
