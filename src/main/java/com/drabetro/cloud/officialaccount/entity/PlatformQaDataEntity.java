package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

/**
 * An uploaded picture of an answer, as the answer's metadata lists it.
 */
public class PlatformQaDataEntity implements Serializable {
    private String id;
    private String url;

    public PlatformQaDataEntity(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
