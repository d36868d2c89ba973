package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The service modules of an app-module menu, by category.
 */
public class AppModuleEntity implements Serializable {
    private List<ServiceNameEntity> list;

    public List<ServiceNameEntity> getList() {
        return list;
    }

    public void setList(List<ServiceNameEntity> list) {
        this.list = list;
    }
}
