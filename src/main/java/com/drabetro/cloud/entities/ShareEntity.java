package com.drabetro.cloud.entities;

/**
 * What a web page offers to share, as the JSON its getShareInfo() script function returns.
 */
public class ShareEntity {
    private String title;
    private String url;
    private String image;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
