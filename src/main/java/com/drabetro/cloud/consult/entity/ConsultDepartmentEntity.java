package com.drabetro.cloud.consult.entity;

/**
 * A department of an area to address a question to: its id and name, whether it is chosen, and
 * whether a line is drawn under it.
 */
public class ConsultDepartmentEntity {
    private int id;
    private String name;
    private boolean selected;
    private boolean bottomVisible = true;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isBottomVisible() {
        return bottomVisible;
    }

    public void setBottomVisible(boolean bottomVisible) {
        this.bottomVisible = bottomVisible;
    }
}
