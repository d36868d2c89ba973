package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

/**
 * The answer of an account action such as subscribing: data is 1 when it was done.
 */
public class PlatformCommon implements Serializable {
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
