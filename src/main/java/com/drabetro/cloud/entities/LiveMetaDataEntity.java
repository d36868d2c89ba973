package com.drabetro.cloud.entities;

import java.util.List;

/**
 * One message of a live: who wrote it (name, avatar, type_name), its text, its media by mediatype
 * ("image": images; "video", "audio": mdaddr), when it was published (seconds, as text), the
 * message it answers (replied), and date, the day it opens when it is the first of its day.
 */
public class LiveMetaDataEntity {
    private int id;
    private String name;
    private String avatar;
    private String type_name;
    private String text;
    private String mediatype;
    private List<LiveCommonEntity> images;
    private LiveCommonEntity mdaddr;
    private String published_ts;
    private LiveMetaDataEntity replied;
    private boolean liked;
    public String date;

    /**
     * The message's id, asked for a like (true) or for a reply (false).
     */
    public int getId(boolean forLike) {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getMediatype() {
        return mediatype;
    }

    public void setMediatype(String mediatype) {
        this.mediatype = mediatype;
    }

    public List<LiveCommonEntity> getImages() {
        return images;
    }

    public void setImages(List<LiveCommonEntity> images) {
        this.images = images;
    }

    public LiveCommonEntity getMdaddr() {
        return mdaddr;
    }

    public void setMdaddr(LiveCommonEntity mdaddr) {
        this.mdaddr = mdaddr;
    }

    public String getPublished_ts() {
        return published_ts;
    }

    public void setPublished_ts(String published_ts) {
        this.published_ts = published_ts;
    }

    public LiveMetaDataEntity getReplied() {
        return replied;
    }

    public void setReplied(LiveMetaDataEntity replied) {
        this.replied = replied;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
