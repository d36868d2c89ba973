package com.drabetro.cloud.entities;

/**
 * One uploaded file of a report being filed: its kind ("image", "audio", "video") and what names
 * it (a BrokeImageDataEntity, or the vid).
 */
public class BrokeDataInfoEntity {
    private final String type;
    private final Object data;

    public BrokeDataInfoEntity(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
