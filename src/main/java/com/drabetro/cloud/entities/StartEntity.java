/*
 * Models the start configuration as a tree of Serializable beans: StartEntity holds a Start, which
 * splits into Config (feature switches and the home ad) and Kit (layout, colours and bottom
 * menus). All nested classes are static members of StartEntity itself, so Start refers to its
 * siblings StartEntity.Config and StartEntity.Kit rather than owning them. Every field has a plain
 * getter and setter, and nothing is validated or defaulted beyond Java's own: int fields read 0
 * and objects read null until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The start configuration the server gives, held by AppData.
 */
public class StartEntity implements Serializable {
    /**
     * Every value sits under this one Start, so a missing start object leaves the whole
     * configuration unreachable; readers go through getStart().getConfig() or getStart().getKit().
     */
    private Start start;

    public Start getStart() {
        return start;
    }

    public void setStart(Start start) {
        this.start = start;
    }

    public static class Start implements Serializable {
        private Config config;
        private Kit kit;

        public Config getConfig() {
            return config;
        }

        public void setConfig(Config config) {
            this.config = config;
        }

        public Kit getKit() {
            return kit;
        }

        public void setKit(Kit kit) {
            this.kit = kit;
        }
    }

    /**
     * Switches are 1 for on.
     */
    public static class Config implements Serializable {
        /**
         * The home ad's address is three hops down, config.getHome().getAd().getUrl(), and each
         * hop may be null.
         */
        private Home home;
        /**
         * These five switches are ints, not booleans; since 1 means on, an unset switch reads 0
         * and so counts as off.
         */
        private int sys_comment;
        private int can_comment;
        private int changyan;
        private int member_cert;
        private int member_mobile;

        public Home getHome() {
            return home;
        }

        public void setHome(Home home) {
            this.home = home;
        }

        public int getSys_comment() {
            return sys_comment;
        }

        public void setSys_comment(int sys_comment) {
            this.sys_comment = sys_comment;
        }

        public int getCan_comment() {
            return can_comment;
        }

        public void setCan_comment(int can_comment) {
            this.can_comment = can_comment;
        }

        public int getChangyan() {
            return changyan;
        }

        public void setChangyan(int changyan) {
            this.changyan = changyan;
        }

        public int getMember_cert() {
            return member_cert;
        }

        public void setMember_cert(int member_cert) {
            this.member_cert = member_cert;
        }

        public int getMember_mobile() {
            return member_mobile;
        }

        public void setMember_mobile(int member_mobile) {
            this.member_mobile = member_mobile;
        }
    }

    public static class Home implements Serializable {
        private Ad ad;

        public Ad getAd() {
            return ad;
        }

        public void setAd(Ad ad) {
            this.ad = ad;
        }
    }

    public static class Ad implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * The kit configuration: template style, colours (#rrggbb) and the bottom menus.
     */
    public static class Kit implements Serializable {
        /**
         * templates, navtype and api_version are plain ints that the class neither checks nor
         * limits.
         */
        private int templates;
        private int navtype;
        private int api_version;
        /**
         * themecolor, gradient_start and gradient_end stay strings; turning them into colours, and
         * failing on a bad one, happens wherever they are parsed.
         */
        private String themecolor;
        private String gradient_start;
        private String gradient_end;
        /**
         * backicon is a plain string with no default here.
         */
        private String backicon;
        /**
         * The menu list is stored as given, not copied, and stays null until set.
         */
        private List<MenuEntity> menu;

        public int getTemplates() {
            return templates;
        }

        public void setTemplates(int templates) {
            this.templates = templates;
        }

        public int getNavtype() {
            return navtype;
        }

        public void setNavtype(int navtype) {
            this.navtype = navtype;
        }

        public int getApi_version() {
            return api_version;
        }

        public void setApi_version(int api_version) {
            this.api_version = api_version;
        }

        public String getThemecolor() {
            return themecolor;
        }

        public void setThemecolor(String themecolor) {
            this.themecolor = themecolor;
        }

        public String getGradient_start() {
            return gradient_start;
        }

        public void setGradient_start(String gradient_start) {
            this.gradient_start = gradient_start;
        }

        public String getGradient_end() {
            return gradient_end;
        }

        public void setGradient_end(String gradient_end) {
            this.gradient_end = gradient_end;
        }

        public String getBackicon() {
            return backicon;
        }

        public void setBackicon(String backicon) {
            this.backicon = backicon;
        }

        public List<MenuEntity> getMenu() {
            return menu;
        }

        public void setMenu(List<MenuEntity> menu) {
            this.menu = menu;
        }
    }
}
