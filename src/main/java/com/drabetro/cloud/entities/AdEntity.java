package com.drabetro.cloud.entities;

/**
 * The ad that runs before a video: its picture, shown for duration seconds, and the page its tap
 * opens.
 */
public class AdEntity {
    private String title;
    private String thumb;
    private String url;
    private int duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
