package com.drabetro.cloud.entities;

/**
 * The server's state of an uploaded file (uploadQuery).
 */
public class UploadQueryEntity {
    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
