/*
 * Carries one channel's settings as plain mutable fields, each with a getter and setter and no
 * logic linking them. The slider and content fields each hold a Block with only an id, and both
 * are null until set. Block implements Serializable as well, which Java serialization needs so a
 * channel can be written out together with its two blocks.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A channel of a menu; type and appid choose the fragment that shows it.
 */
public class MenuChildEntity implements Serializable {
    /**
     * Primitive ints default to 0, so a channel whose menuid, appid, listid, parentid or siteid
     * was never set reads as 0, not as missing.
     */
    private int menuid;
    private String name;
    private String type;
    private int appid;
    private String url;
    private int isuse;
    private int listid;
    private int parentid;
    private int siteid;
    /**
     * Null until setSlider is called, so check it for null before calling getSlider().getId(); the
     * same holds for content.
     */
    private Block slider;
    private Block content;
    /**
     * The only long field; the other numbers are ints.
     */
    private long created;
    private String desc;
    private String icon;
    private String iconcolor;

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsuse() {
        return isuse;
    }

    public void setIsuse(int isuse) {
        this.isuse = isuse;
    }

    public int getListid() {
        return listid;
    }

    public void setListid(int listid) {
        this.listid = listid;
    }

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public int getSiteid() {
        return siteid;
    }

    public void setSiteid(int siteid) {
        this.siteid = siteid;
    }

    public Block getSlider() {
        return slider;
    }

    public void setSlider(Block slider) {
        this.slider = slider;
    }

    public Block getContent() {
        return content;
    }

    public void setContent(Block content) {
        this.content = content;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconcolor() {
        return iconcolor;
    }

    public void setIconcolor(String iconcolor) {
        this.iconcolor = iconcolor;
    }

    /**
     * Id of the slide or content block a channel shows.
     */
    public static class Block implements Serializable {
        /**
         * Defaults to 0 when never set, which cannot be told apart from a block whose id really is
         * 0.
         */
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
