/*
 * Holds a special topic as a tree of plain mutable beans: the topic's own fields, one TopareaBean
 * for the top area, and a list of PayloadBean, each wrapping a list of ComponentsBean whose
 * contents are NewItem lists. Nothing here validates or converts values; colours, dates and type
 * names stay as the strings given, and any list or nested bean stays null until set. Unlike most
 * beans beside it, neither this class nor its nested ones implement Serializable, so they cannot
 * be put into a Serializable extra or written by Java serialization.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/**
 * A special topic: its title, description, share link and picture, the page's colours and top
 * image, the top area (its slides, or the special's own item when it has none) and the payload's
 * groups of components, each a section of items ("slide", "outUrl" or "list").
 */
public class SpecialBEntity {
    private String title;
    private String link;
    private String desc;
    private String thumb;
    /**
     * Colours are held as given strings, not parsed; a malformed value only fails where some
     * reader parses it.
     */
    private String bgcolor;
    private String fontcolor;
    private String topimage;
    private TopareaBean toparea;
    /**
     * Two levels of nesting sit between the topic and its items, groups and then components; an
     * item list is reached as payload.get(i).getComponents().get(j).getContents().
     */
    private List<PayloadBean> payload;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getFontcolor() {
        return fontcolor;
    }

    public void setFontcolor(String fontcolor) {
        this.fontcolor = fontcolor;
    }

    public String getTopimage() {
        return topimage;
    }

    public void setTopimage(String topimage) {
        this.topimage = topimage;
    }

    public TopareaBean getToparea() {
        return toparea;
    }

    public void setToparea(TopareaBean toparea) {
        this.toparea = toparea;
    }

    public List<PayloadBean> getPayload() {
        return payload;
    }

    public void setPayload(List<PayloadBean> payload) {
        this.payload = payload;
    }

    /**
     * Both shapes of top area share this bean, so a filled thumbs list and filled single-item
     * fields can coexist; nothing here enforces that only one is set.
     */
    public static class TopareaBean {
        private List<NewItem> thumbs;
        private String thumb;
        private String contentid;
        /**
         * appid is a String here while type is an int, unlike the int appId of NewsDetailEntity;
         * any conversion is left to the reader.
         */
        private String appid;
        private int type;
        private String url;
        private String title;
        /**
         * created and siteid are kept as raw strings; no date parsing happens here.
         */
        private String created;
        private String siteid;

        public List<NewItem> getThumbs() {
            return thumbs;
        }

        public void setThumbs(List<NewItem> thumbs) {
            this.thumbs = thumbs;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getContentid() {
            return contentid;
        }

        public void setContentid(String contentid) {
            this.contentid = contentid;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getSiteid() {
            return siteid;
        }

        public void setSiteid(String siteid) {
            this.siteid = siteid;
        }
    }

    public static class PayloadBean {
        private List<ComponentsBean> components;

        public List<ComponentsBean> getComponents() {
            return components;
        }

        public void setComponents(List<ComponentsBean> components) {
            this.components = components;
        }

        /**
         * type is a free string: the class accepts any value, not only the three the topic's doc
         * lists, so a reader must handle an unknown type.
         */
        public static class ComponentsBean {
            private String type;
            private String name;
            private List<NewItem> contents;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<NewItem> getContents() {
                return contents;
            }

            public void setContents(List<NewItem> contents) {
                this.contents = contents;
            }
        }
    }
}
