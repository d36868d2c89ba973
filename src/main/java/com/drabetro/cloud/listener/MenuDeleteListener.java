package com.drabetro.cloud.listener;

import com.drabetro.cloud.entities.MenuChildEntity;

/**
 * Told when a channel has been removed from the subscribed menu.
 */
public interface MenuDeleteListener {
    void onMenuDeleted(MenuChildEntity entity);
}
