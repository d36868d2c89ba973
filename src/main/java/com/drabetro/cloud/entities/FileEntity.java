package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A file the upload call stored: its id (vid for sound and video), the URL it is served from, and,
 * set by the screen, the local path and kind ("image", "sound", "video") it came from.
 */
public class FileEntity implements Serializable {
    private String id;
    private String vid;
    private String url;
    private String path;
    private String file_identifier;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFile_identifier() {
        return file_identifier;
    }

    public void setFile_identifier(String file_identifier) {
        this.file_identifier = file_identifier;
    }
}
