package com.drabetro.cloud.politicalofficialaccount.entity;

/**
 * A section's header in a list: its name and whether the lines above and below it show.
 */
public class CategoryEntity {
    private String name;
    private boolean topVisible;
    private boolean bottomVisible;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isTopVisible() {
        return topVisible;
    }

    public void setTopVisible(boolean topVisible) {
        this.topVisible = topVisible;
    }

    public boolean isBottomVisible() {
        return bottomVisible;
    }

    public void setBottomVisible(boolean bottomVisible) {
        this.bottomVisible = bottomVisible;
    }
}
