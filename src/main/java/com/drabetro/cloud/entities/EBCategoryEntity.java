package com.drabetro.cloud.entities;

import java.util.List;

/**
 * Event of the channel editor: a channel was subscribed (action 0) or unsubscribed (action 1);
 * position -1 marks a channel removed from the subscribed list.
 */
public class EBCategoryEntity {
    public final int action;
    public final int position;
    public final List<MenuChildEntity> menuChildren;
    public final MenuChildEntity menuChild;

    public EBCategoryEntity(int action, int position, List<MenuChildEntity> menuChildren, MenuChildEntity menuChild) {
        this.action = action;
        this.position = position;
        this.menuChildren = menuChildren;
        this.menuChild = menuChild;
    }
}
