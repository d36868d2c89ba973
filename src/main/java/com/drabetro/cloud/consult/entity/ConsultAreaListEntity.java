package com.drabetro.cloud.consult.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The areas of the server, handed to the search with the page source.
 */
public class ConsultAreaListEntity implements Serializable {
    private List<ConsultAreaItemEntity> areas;
    private String pageSource;

    public List<ConsultAreaItemEntity> getAreas() {
        return areas;
    }

    public void setAreas(List<ConsultAreaItemEntity> areas) {
        this.areas = areas;
    }

    public String getPageSource() {
        return pageSource;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }
}
