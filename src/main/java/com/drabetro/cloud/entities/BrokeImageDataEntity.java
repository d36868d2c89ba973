package com.drabetro.cloud.entities;

/**
 * An uploaded picture of a report being filed: its id and URL.
 */
public class BrokeImageDataEntity {
    private final String id;
    private final String url;

    public BrokeImageDataEntity(String id, String url) {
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
