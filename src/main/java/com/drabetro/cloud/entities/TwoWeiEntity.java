/*
 * Carries one page of Weibo posts or WeChat articles as a Serializable list of MetaData. Each item
 * holds the author (name, icon), time, text, link, an optional video (videothumb, videourl) and a
 * list of TwoWeiCommonEntity images. A page with nothing to show still has a one-item list, so an
 * empty page does not mean an empty list. openContent is screen state kept on the data item
 * itself, and it starts false.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A page of Weibo posts or WeChat articles. When there is nothing (more) to show, the list holds
 * one item whose msg says so.
 */
public class TwoWeiEntity implements Serializable {
    private List<MetaData> list;

    public List<MetaData> getList() {
        return list;
    }

    public void setList(List<MetaData> list) {
        this.list = list;
    }

    public static class MetaData implements Serializable {
        private String weiboid;
        /**
         * Both weiboid and contentid are kept as strings, and the class does not require either
         * one to be set.
         */
        private String contentid;
        private String name;
        private String icon;
        private String time;
        private String content;
        private String url;
        private String videothumb;
        private String videourl;
        /**
         * Each image's shown size is written back into its TwoWeiCommonEntity after loading, so
         * the same item list carries those sizes from one bind of a row to the next.
         */
        private List<TwoWeiCommonEntity> images;
        /**
         * A String the placeholder item fills, so a reader can tell that item from a post by
         * checking msg rather than by list size.
         */
        private String msg;
        /**
         * Defaults to false, so each row starts collapsed until setOpenContent(true) is called.
         */
        private boolean openContent;

        public String getWeiboid() {
            return weiboid;
        }

        public void setWeiboid(String weiboid) {
            this.weiboid = weiboid;
        }

        public String getContentid() {
            return contentid;
        }

        public void setContentid(String contentid) {
            this.contentid = contentid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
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

        public String getVideothumb() {
            return videothumb;
        }

        public void setVideothumb(String videothumb) {
            this.videothumb = videothumb;
        }

        public String getVideourl() {
            return videourl;
        }

        public void setVideourl(String videourl) {
            this.videourl = videourl;
        }

        public List<TwoWeiCommonEntity> getImages() {
            return images;
        }

        public void setImages(List<TwoWeiCommonEntity> images) {
            this.images = images;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        /**
         * Whether the row shows the whole text (kept on the item, so it survives row recycling).
         */
        public boolean isOpenContent() {
            return openContent;
        }

        public void setOpenContent(boolean openContent) {
            this.openContent = openContent;
        }
    }
}
