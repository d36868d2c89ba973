/*
 * Holds one block of a report's detail. Its type code decides which of the other fields holds the
 * content; the others stay unset.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * One block of a report's detail: type "1" text (text), "2" picture (url), "3" audio or "4" video
 * (data).
 */
public class BrokeMedia implements Serializable {
    /**
     * A code in text, compared as a string such as "2", not as a number.
     */
    private String type;
    private String text;
    private String url;
    private BrokeItemMediaData data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public BrokeItemMediaData getData() {
        return data;
    }

    public void setData(BrokeItemMediaData data) {
        this.data = data;
    }
}
