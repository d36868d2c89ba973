/*
 * Holds one news item as plain mutable fields, each with a getter and setter and no logic between
 * them, plus the public position and isVisible fields that grouped lists set directly. Through
 * lists and slides an item can hold further NewItem objects, so one entry can carry a whole block
 * of child items. It implements MultiItemEntity from BaseRecyclerViewAdapterHelper, whose
 * getItemType a multi-type adapter asks for the layout of each row. An item taken from the youliao
 * newsfeeds library keeps that library's NNFNewsInfo next to its own fields.
 */
package com.drabetro.cloud.entities;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A news item of a list, a slide or a special topic. It is also the row of the news cache and of the
 * browse history (newsItemTable), whose columns are these field names.
 */
public class NewItem implements Serializable, MultiItemEntity {
    /**
     * Paired with appid to identify an item, as the two-argument constructor shows;
     * contentid_appid is a separate field and is never built from these two in this class.
     */
    private String contentid;
    private int appid;
    private String siteid;
    private String title;
    private String summary;
    private String thumb;
    /**
     * Several thumbnails kept next to the single thumb field, null when not set; images below is a
     * plain String rather than a list.
     */
    private List<String> thumbs;
    private String url;
    private int type;
    /**
     * Kept as text, while up_time below is a long; nothing here converts one into the other.
     */
    private String created;
    private String source;
    private int pv;
    private String tags;
    private String timepoint;
    private String infotype;
    /**
     * Numeric flags such as isReaded, is_fee, recommend, enablecopyright and ontop are ints that
     * default to 0, while has_ident and show_read_label are booleans defaulting to false.
     */
    private int isReaded;
    private int is_fee;
    private int poster_id;
    private boolean has_ident;
    private int recommend;
    private int enablecopyright;
    private int ontop;
    private long up_time;
    /**
     * Not transient, so Java serialization of an item writes this feed object along with it.
     */
    private NNFNewsInfo nnfNewsInfo;
    private String pageSource;
    private String name;
    /**
     * Child items when this item heads a block; null for an ordinary item, so callers must check
     * before iterating.
     */
    private List<NewItem> lists;
    private List<NewItem> slides;
    /**
     * Set as given; nothing in this class keeps it in step with contentid and appid, so it can
     * differ from them.
     */
    private String contentid_appid;
    private String images;
    private int menuID;
    private int rootMenuId;
    private boolean show_read_label;
    /**
     * Returned by getItemType; it stays 0 until setItemType is called, so any item never given a
     * type reports type 0.
     */
    private int itemType;
    private int thumb_ratio;
    private String account_name;
    private String avatar;
    private int hot_num;
    private String producer;

    /** Index of a category header in a grouped list. */
    public int position;
    /** False hides the row from a grouped list. */
    public boolean isVisible = true;

    /**
     * Leaves every field at its default: null references, 0 for numbers, false for flags, and
     * isVisible true.
     */
    public NewItem() {
    }

    /**
     * Fills only the two identifying fields; everything else stays as the empty constructor leaves
     * it.
     */
    public NewItem(String contentid, int appid) {
        this.contentid = contentid;
        this.appid = appid;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public List<String> getThumbs() {
        return thumbs;
    }

    public void setThumbs(List<String> thumbs) {
        this.thumbs = thumbs;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTimepoint() {
        return timepoint;
    }

    public void setTimepoint(String timepoint) {
        this.timepoint = timepoint;
    }

    public String getInfotype() {
        return infotype;
    }

    public void setInfotype(String infotype) {
        this.infotype = infotype;
    }

    public int getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }

    public int getIs_fee() {
        return is_fee;
    }

    public void setIs_fee(int is_fee) {
        this.is_fee = is_fee;
    }

    public int getPoster_id() {
        return poster_id;
    }

    public void setPoster_id(int poster_id) {
        this.poster_id = poster_id;
    }

    public boolean isHas_ident() {
        return has_ident;
    }

    public void setHas_ident(boolean has_ident) {
        this.has_ident = has_ident;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public int getEnablecopyright() {
        return enablecopyright;
    }

    public void setEnablecopyright(int enablecopyright) {
        this.enablecopyright = enablecopyright;
    }

    public int getOntop() {
        return ontop;
    }

    public void setOntop(int ontop) {
        this.ontop = ontop;
    }

    public long getUp_time() {
        return up_time;
    }

    public void setUp_time(long up_time) {
        this.up_time = up_time;
    }

    public NNFNewsInfo getNnfNewsInfo() {
        return nnfNewsInfo;
    }

    public void setNnfNewsInfo(NNFNewsInfo nnfNewsInfo) {
        this.nnfNewsInfo = nnfNewsInfo;
    }

    public String getPageSource() {
        return pageSource;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this item's children.
     */
    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }

    public List<NewItem> getSlides() {
        return slides;
    }

    public void setSlides(List<NewItem> slides) {
        this.slides = slides;
    }

    public String getContentid_appid() {
        return contentid_appid;
    }

    public void setContentid_appid(String contentid_appid) {
        this.contentid_appid = contentid_appid;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    /**
     * menuID and rootMenuId are separate ints, both 0 until set; nothing here derives one from the
     * other.
     */
    public int getMenuID() {
        return menuID;
    }

    public void setMenuID(int menuID) {
        this.menuID = menuID;
    }

    public int getRootMenuId() {
        return rootMenuId;
    }

    public void setRootMenuId(int rootMenuId) {
        this.rootMenuId = rootMenuId;
    }

    public boolean isShow_read_label() {
        return show_read_label;
    }

    public void setShow_read_label(boolean show_read_label) {
        this.show_read_label = show_read_label;
    }

    /**
     * The MultiItemEntity method: a multi-type adapter calls it for each row and picks the layout
     * registered for the returned value.
     */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getThumb_ratio() {
        return thumb_ratio;
    }

    public void setThumb_ratio(int thumb_ratio) {
        this.thumb_ratio = thumb_ratio;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getHot_num() {
        return hot_num;
    }

    public void setHot_num(int hot_num) {
        this.hot_num = hot_num;
    }

    public String getProducer() {
        return producer;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    /**
     * The time the server answered the slides this item came with (kept with cached slides).
     */
    private String qtime;

    /**
     * qtime is declared last but is an ordinary field; since cache columns follow field names,
     * renaming it or any other field changes what the cache reads and writes.
     */
    public String getQtime() {
        return qtime;
    }

    public void setQtime(String qtime) {
        this.qtime = qtime;
    }
}
