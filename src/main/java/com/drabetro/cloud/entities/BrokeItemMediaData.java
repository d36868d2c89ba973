package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The file of an audio or video block: the audio's URL and length in seconds (as text); the
 * video's URL, its picture and its transcode state ("0" while it is being transcoded).
 */
public class BrokeItemMediaData implements Serializable {
    private String audio;
    private String playtime;
    private String video;
    private String transcode;
    private Thumb thumb;

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getPlaytime() {
        return playtime;
    }

    public void setPlaytime(String playtime) {
        this.playtime = playtime;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getTranscode() {
        return transcode;
    }

    public void setTranscode(String transcode) {
        this.transcode = transcode;
    }

    public Thumb getThumb() {
        return thumb;
    }

    public void setThumb(Thumb thumb) {
        this.thumb = thumb;
    }

    public static class Thumb implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
