package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

/**
 * An official account's page: the account and one page of its news.
 */
public class PlatformMainEntity implements Serializable {
    private PlatformDetailEntity account;
    private PlatformItemListEntity content;

    public PlatformDetailEntity getAccount() {
        return account;
    }

    public void setAccount(PlatformDetailEntity account) {
        this.account = account;
    }

    public PlatformItemListEntity getContent() {
        return content;
    }

    public void setContent(PlatformItemListEntity content) {
        this.content = content;
    }
}
