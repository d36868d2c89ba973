/*
 * Nests the web-page domain three levels deep: the result holds a Config, which holds a Domain,
 * which holds wapurl. Reading it takes getConfig().getDomain().getWapurl(), and any level may be
 * null, so each step needs a null check before the next.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Configuration the splash call gives: the domain of the web pages.
 */
public class SplashStartEntity implements Serializable {
    private Config config;

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public static class Config implements Serializable {
        private Domain domain;

        public Domain getDomain() {
            return domain;
        }

        public void setDomain(Domain domain) {
            this.domain = domain;
        }
    }

    public static class Domain implements Serializable {
        private String wapurl;

        public String getWapurl() {
            return wapurl;
        }

        public void setWapurl(String wapurl) {
            this.wapurl = wapurl;
        }
    }
}
