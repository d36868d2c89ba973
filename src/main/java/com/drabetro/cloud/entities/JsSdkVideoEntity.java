package com.drabetro.cloud.entities;

/**
 * A web page's picked video once uploaded: its length (milliseconds), the server's id and URL,
 * the status ("complete" or "failed") and a Base64 JPEG thumbnail.
 */
public class JsSdkVideoEntity {
    private long videoDuration;
    private String videoId;
    private String videoUrl;
    private String status;
    private String thumb;

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
