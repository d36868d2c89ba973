package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;

/**
 * A service an account offers: its name, where it opens (from) and whether it is one of the
 * app's own modules (local 1).
 */
public class POAServiceEntity implements Serializable {
    private String name;
    private String from;
    private int local;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getLocal() {
        return local;
    }

    public void setLocal(int local) {
        this.local = local;
    }
}
