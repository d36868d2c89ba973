package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * An image of a weibo post. The shown size starts unset (width -1, height -2) and is stored once
 * the image has loaded.
 */
public class TwoWeiCommonEntity implements Serializable {
    private String thumb;
    private String url;
    private int image_width = -1;
    private int image_height = -2;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getImage_width() {
        return image_width;
    }

    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }

    public int getImage_height() {
        return image_height;
    }

    public void setImage_height(int image_height) {
        this.image_height = image_height;
    }
}
