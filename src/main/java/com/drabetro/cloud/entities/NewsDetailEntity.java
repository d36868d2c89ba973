/*
 * Carries one article's detail as a mutable, Serializable bean: appId is the one public field, and
 * every other field is private behind a plain getter and setter. The content id is always kept as
 * a String but can be set from either a String or an int, so both forms end up in one
 * representation. Nothing is validated or converted here, so values are stored exactly as given.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * An article's detail as the detail screens show and share it: its texts, its links and the
 * switches the bottom bar reads.
 */
public class NewsDetailEntity implements Serializable {
    /**
     * The app id of the list item the detail was opened from (the server does not send it).
     */
    public int appId;
    private String contentid;
    private String title;
    private String summary;
    private String content;
    private String url;
    private String thumb;
    /**
     * The share address and image are held apart from url and thumb, so what is shared can differ
     * from what the screen loads.
     */
    private String share_url;
    private String share_image;
    /**
     * sharesiteId is a String, while poster_id and appId in this class are ints.
     */
    private String sharesiteId;
    private String type;
    private String infoType;
    private String video;
    /**
     * published is a raw string; no date parsing is done here.
     */
    private String published;
    private String resource_url;
    private String stat_url;
    /**
     * poster_id and comment_on fall back to Java defaults, 0 and false, when never set, and the
     * string fields stay null.
     */
    private int poster_id;
    private boolean comment_on;

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    /**
     * Overload for numeric ids: String.valueOf turns 1024 into "1024", so getContentid() returns a
     * String whichever setter ran.
     */
    public void setContentid(int contentid) {
        this.contentid = String.valueOf(contentid);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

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

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    public String getSharesiteId() {
        return sharesiteId;
    }

    public void setSharesiteId(String sharesiteId) {
        this.sharesiteId = sharesiteId;
    }

    /**
     * @return "upload" for a video uploaded to the CMS; other values are web videos
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return not empty for a news item of the NetEase feed
     */
    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getResource_url() {
        return resource_url;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }

    public String getStat_url() {
        return stat_url;
    }

    public void setStat_url(String stat_url) {
        this.stat_url = stat_url;
    }

    public int getPoster_id() {
        return poster_id;
    }

    public void setPoster_id(int poster_id) {
        this.poster_id = poster_id;
    }

    public boolean isComment_on() {
        return comment_on;
    }

    public void setComment_on(boolean comment_on) {
        this.comment_on = comment_on;
    }
}
