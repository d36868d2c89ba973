/*
 * The deserialized answer of an account page request. PublicPlatformDetailActivity reads only
 * account from it. The other parts are here for screens that show the member's own account: the
 * first page of news, its categories, its services and the share data.
 */
package com.drabetro.cloud.officialaccount.entity;

import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An official account's page: the account and one page of its news; for the member's own
 * account also its news categories, its services and what sharing the page shares.
 */
public class PlatformMainEntity implements Serializable {
    private PlatformDetailEntity account;
    /**
     * The first page of the account's news, with its own nextpage flag.
     */
    private PlatformItemListEntity content;
    /**
     * The account's news categories; the class comment of PlatformCategoryEntity describes the
     * first tab as one without an id.
     */
    private ArrayList<PlatformCategoryEntity> category;
    /**
     * A wrapper object rather than a bare list, matching the nested shape of the answer it is read
     * from.
     */
    private Service service;
    private ShareEntity share;

    public PlatformDetailEntity getAccount() {
        return account;
    }

    public void setAccount(PlatformDetailEntity account) {
        this.account = account;
    }

    public PlatformItemListEntity getContent() {
        return content;
    }

    public void setContent(PlatformItemListEntity content) {
        this.content = content;
    }

    public ArrayList<PlatformCategoryEntity> getCategory() {
        return category;
    }

    public void setCategory(ArrayList<PlatformCategoryEntity> category) {
        this.category = category;
    }

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public ShareEntity getShare() {
        return share;
    }

    public void setShare(ShareEntity share) {
        this.share = share;
    }

    /**
     * Holds the account's services under list, each a POAServiceEntity.
     */
    public static class Service implements Serializable {
        private ArrayList<POAServiceEntity> list;

        public ArrayList<POAServiceEntity> getList() {
            return list;
        }

        public void setList(ArrayList<POAServiceEntity> list) {
            this.list = list;
        }
    }

    /**
     * What sharing the account page sends: a title, a description, a link and an image address.
     */
    public static class ShareEntity implements Serializable {
        private String title;
        private String desc;
        private String url;
        /**
         * The field keeps the spelling avater, as in the answer it is read from, so renaming it
         * would change what is deserialized.
         */
        private String avater;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAvater() {
            return avater;
        }

        public void setAvater(String avater) {
            this.avater = avater;
        }
    }
}
