/*
 * Holds one like stored on the device as three strings: content id, url and site id. The empty
 * constructor with setters and the three-argument constructor are two ways to fill the same
 * fields.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A like kept on the device (table zans).
 */
public class ZanData implements Serializable {
    private String contentid;
    private String url;
    private String siteid;

    public ZanData() {
    }

    /**
     * The argument order is content id, url, site id; all three are Strings, so swapped arguments
     * still compile.
     */
    public ZanData(String contentid, String url, String siteid) {
        this.contentid = contentid;
        this.url = url;
        this.siteid = siteid;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }
}
