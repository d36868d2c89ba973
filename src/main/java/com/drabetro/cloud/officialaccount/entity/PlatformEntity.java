package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

/**
 * A page of the official accounts' home: the accounts' news under "list".
 */
public class PlatformEntity implements Serializable {
    private PlatformItemListEntity list;

    public PlatformItemListEntity getList() {
        return list;
    }

    public void setList(PlatformItemListEntity list) {
        this.list = list;
    }
}
