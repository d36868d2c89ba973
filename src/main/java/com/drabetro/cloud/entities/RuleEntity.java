package com.drabetro.cloud.entities;

/**
 * A rule of the points programme: what earns points and how many.
 */
public class RuleEntity {
    private String name;
    private String count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
