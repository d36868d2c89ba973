package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The consult module's start data: whether a forced topic shows (its id, and as a list (1) or a
 * page), the tab style (1: the areas as tabs under an indicator), whether the ask button floats,
 * and the column's web page (is_column, its url, and whether it comes first).
 */
public class ConsultStartDataEntity implements Serializable {
    private boolean is_force;
    private int force_id;
    private int force_type;
    private int style;
    private int float1;
    private int is_column;
    private String column_url;
    private int column_first;
    private String pageSource;

    public boolean isIs_force() {
        return is_force;
    }

    public void setIs_force(boolean is_force) {
        this.is_force = is_force;
    }

    public int getForce_id() {
        return force_id;
    }

    public void setForce_id(int force_id) {
        this.force_id = force_id;
    }

    public int getForce_type() {
        return force_type;
    }

    public void setForce_type(int force_type) {
        this.force_type = force_type;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getFloat1() {
        return float1;
    }

    public void setFloat1(int float1) {
        this.float1 = float1;
    }

    public int getIs_column() {
        return is_column;
    }

    public void setIs_column(int is_column) {
        this.is_column = is_column;
    }

    public String getColumn_url() {
        return column_url;
    }

    public void setColumn_url(String column_url) {
        this.column_url = column_url;
    }

    public int getColumn_first() {
        return column_first;
    }

    public void setColumn_first(int column_first) {
        this.column_first = column_first;
    }

    public String getPageSource() {
        return pageSource;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }
}
