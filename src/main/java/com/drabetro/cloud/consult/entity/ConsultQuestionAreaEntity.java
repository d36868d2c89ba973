package com.drabetro.cloud.consult.entity;

import java.io.Serializable;

/**
 * A question type to choose from: its id, name and whether it is chosen.
 */
public class ConsultQuestionAreaEntity implements Serializable {
    private int typeid;
    private String name;
    private boolean selected;

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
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
}
