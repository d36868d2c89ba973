/*
 * Plain bean with three properties and no logic; an unset hasSensitive reads as 0, while the unset
 * string fields read as null.
 */
package com.drabetro.cloud.entities;

public class PointmentSensitive {

    private String staturl;
    private int hasSensitive;
    private String version;

    public String getStaturl() {
        return staturl;
    }

    public void setStaturl(String staturl) {
        this.staturl = staturl;
    }

    public int getHasSensitive() {
        return hasSensitive;
    }

    public void setHasSensitive(int hasSensitive) {
        this.hasSensitive = hasSensitive;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
