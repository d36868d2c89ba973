package com.drabetro.cloud.politicalofficialaccount.entity;

/**
 * A service of a political account as a row: its name, its kind (type_id) and whether the row
 * shows the line below it.
 */
public class POAServiceItemEntity {
    private String name;
    private int type_id;
    private boolean bottomVisible = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public boolean isBottomVisible() {
        return bottomVisible;
    }

    public void setBottomVisible(boolean bottomVisible) {
        this.bottomVisible = bottomVisible;
    }
}
