package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The modules of a media menu (or the one module asked for, with all its news).
 */
public class MediaModulesEntity implements Serializable {
    private List<ReadmeNewsItemEntity> list;

    public List<ReadmeNewsItemEntity> getList() {
        return list;
    }

    public void setList(List<ReadmeNewsItemEntity> list) {
        this.list = list;
    }
}
