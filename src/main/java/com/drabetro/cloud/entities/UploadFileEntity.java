package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A file waiting to be uploaded: its local path, its kind ("image", "sound", "video") and its
 * place among the files of that kind.
 */
public class UploadFileEntity implements Serializable {
    private final String path;
    private final String type;
    private final int index;

    public UploadFileEntity(String path, String type, int index) {
        this.path = path;
        this.type = type;
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }
}
