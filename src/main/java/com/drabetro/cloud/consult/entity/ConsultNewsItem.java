package com.drabetro.cloud.consult.entity;

import com.drabetro.cloud.entities.NewItem;

/**
 * A consult question as a list row: a news item with its asker's icon, its area and its state;
 * in search results also the search word its title marks and whether a line follows the row.
 */
public class ConsultNewsItem extends NewItem {
    private String icon;
    private String areaname;
    private String status;
    public String highlightWord;
    private boolean bottomVisible = true;

    public void setBottomVisible(boolean bottomVisible) {
        this.bottomVisible = bottomVisible;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
