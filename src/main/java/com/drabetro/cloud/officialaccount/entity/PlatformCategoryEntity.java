package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

/**
 * A category of an account's news; the page's first tab is one without an id.
 */
public class PlatformCategoryEntity implements Serializable {
    private String category_id;
    private String name;

    public PlatformCategoryEntity() {
    }

    public PlatformCategoryEntity(String name) {
        this.name = name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
