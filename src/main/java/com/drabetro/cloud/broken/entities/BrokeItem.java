/*
 * Holds one report of a list with plain getters and setters. Counts are kept as ints, and
 * identifiers, status and time are kept as text. The class and both nested types are Serializable,
 * because serializing a BrokeItem also writes its Datas and every Media it holds; a nested type
 * that is not Serializable would make that fail. Getters return the stored references, so changing
 * a returned list changes the item.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A citizen report in a list. status is the review state as a number in text ("1" waiting, "2"
 * published, "3" being dealt with, "4" answered, "0" refused); published is in seconds.
 */
public class BrokeItem implements Serializable {
    /**
     * Ids and status are strings, so compare them with equals, not ==; status "1" is text, not the
     * number 1.
     */
    private String reportid;
    private String title;
    private String brand_id;
    private String brand;
    private String status;
    private String published;
    private int pv;
    private int comments;
    private int digg;
    /**
     * Null when the report came without media; check it before calling getMedia.
     */
    private Datas datas;

    public String getReportid() {
        return reportid;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getDigg() {
        return digg;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public Datas getDatas() {
        return datas;
    }

    public void setDatas(Datas datas) {
        this.datas = datas;
    }

    /**
     * The report's attached media.
     */
    public static class Datas implements Serializable {
        /**
         * Serialized with the item, so the List implementation set here must itself be
         * Serializable.
         */
        private List<Media> media;

        public List<Media> getMedia() {
            return media;
        }

        public void setMedia(List<Media> media) {
            this.media = media;
        }
    }

    /**
     * One attached medium: its type ("image", "audio", "video") and the picture shown for it.
     */
    public static class Media implements Serializable {
        private String type;
        private String url;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
