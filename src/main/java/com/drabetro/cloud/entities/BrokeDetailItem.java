/*
 * Holds one citizen report as its detail screen needs it: scalar texts, a list of BrokeMedia
 * blocks, a nested Reply and related NewItem entries. It carries no logic, only getters and
 * setters. It and its nested Reply are Serializable, so the whole report can be passed along as
 * one object.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A citizen report whole, as its detail screen shows it: its texts, its blocks (datainfo), the
 * official reply and the related items (joininfo). enable_anonymity "0" hides the author; status
 * is the review state as a number in text; published is in seconds.
 */
public class BrokeDetailItem implements Serializable {
    private String reportid;
    private String title;
    private String author;
    private String brand;
    private String location;
    /**
     * Kept as text, so a check against "0" is a string comparison, not a numeric one.
     */
    private String enable_anonymity;
    /**
     * An Integer rather than an int, so a missing view count stays null instead of 0.
     */
    private Integer pv;
    /**
     * Seconds as text: "1500000000" must be parsed to a number and multiplied by 1000 before it
     * can be used as Java milliseconds.
     */
    private String published;
    private String status;
    private String url;
    private String thumb;
    private String stat_url;
    /**
     * The blocks of the detail in their list order, each read by its type code.
     */
    private List<BrokeMedia> datainfo;
    private Reply reply;
    /**
     * Related items reuse the general news item type, so the same list code can show them.
     */
    private List<NewItem> joininfo;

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getEnable_anonymity() {
        return enable_anonymity;
    }

    public void setEnable_anonymity(String enable_anonymity) {
        this.enable_anonymity = enable_anonymity;
    }

    public Integer getPv() {
        return pv;
    }

    public void setPv(Integer pv) {
        this.pv = pv;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getStat_url() {
        return stat_url;
    }

    public void setStat_url(String stat_url) {
        this.stat_url = stat_url;
    }

    public List<BrokeMedia> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<BrokeMedia> datainfo) {
        this.datainfo = datainfo;
    }

    public Reply getReply() {
        return reply;
    }

    public void setReply(Reply reply) {
        this.reply = reply;
    }

    public List<NewItem> getJoininfo() {
        return joininfo;
    }

    public void setJoininfo(List<NewItem> joininfo) {
        this.joininfo = joininfo;
    }

    /**
     * The official reply: its state (as a number in text), when it was given (seconds) and its
     * words.
     */
    public static class Reply implements Serializable {
        /**
         * Like the report's status, a number held as text, so it must be parsed before any numeric
         * comparison.
         */
        private String status;
        /**
         * Seconds as text, converted the same way as the report's published time.
         */
        private String replied;
        private String message;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getReplied() {
            return replied;
        }

        public void setReplied(String replied) {
            this.replied = replied;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
