package com.drabetro.cloud.entities;

/**
 * A web page's upload-state query answered: the upload's id and its state on the server.
 */
public class JsSdkUploadQueryEntity {
    private String id;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
