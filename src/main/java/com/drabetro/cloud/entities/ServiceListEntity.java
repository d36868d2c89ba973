package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A service of the service page: its name, icon and keywords, and what it opens: a local module
 * code (local) or a web address (from).
 */
public class ServiceListEntity implements Serializable {
    private String name;
    private String ico;
    private String keywords;
    private String from;
    private boolean local;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}
