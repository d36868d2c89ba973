package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The broke calls' answers about a member and a report: whether the member is blacklisted, and
 * the id of the report just filed.
 */
public class BrokePublish implements Serializable {
    private boolean is_in_blacklist;
    private String reportid;

    public boolean isIs_in_blacklist() {
        return is_in_blacklist;
    }

    public void setIs_in_blacklist(boolean is_in_blacklist) {
        this.is_in_blacklist = is_in_blacklist;
    }

    public String getReportid() {
        return reportid;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }
}
