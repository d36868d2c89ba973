package com.drabetro.cloud.entities;

/**
 * A live message's media (a picture, or the address of its video or audio: url, thumb, length in
 * seconds), and the answer to a like, whose staturl is the statistics address to report it to.
 */
public class LiveCommonEntity {
    private String url;
    private String thumb;
    private int duration;
    private String staturl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getStaturl() {
        return staturl;
    }

    public void setStaturl(String staturl) {
        this.staturl = staturl;
    }
}
