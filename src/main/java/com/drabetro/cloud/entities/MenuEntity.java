/*
 * Holds one bottom menu as plain fields with a getter and setter each. The haschild flag is stored
 * on its own and never computed from submenu, so the two can disagree if only one of them is set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A bottom menu of the start configuration; its submenu children are the channels.
 */
public class MenuEntity implements Serializable {
    private int menuid;
    private String name;
    private String icon;
    private String iconcolor;
    private boolean haschild;
    /**
     * Null until set; getSubmenu hands back this same list, so changing it changes the menu's
     * channels. Serialization can carry it because MenuChildEntity is Serializable too.
     */
    private List<MenuChildEntity> submenu;

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconcolor() {
        return iconcolor;
    }

    public void setIconcolor(String iconcolor) {
        this.iconcolor = iconcolor;
    }

    public boolean isHaschild() {
        return haschild;
    }

    public void setHaschild(boolean haschild) {
        this.haschild = haschild;
    }

    public List<MenuChildEntity> getSubmenu() {
        return submenu;
    }

    public void setSubmenu(List<MenuChildEntity> submenu) {
        this.submenu = submenu;
    }
}
