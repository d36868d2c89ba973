package com.drabetro.cloud.listener;

import com.drabetro.cloud.entities.PersonalServiceItemEntity;

/**
 * Edit mode of the personal service grid.
 */
public interface ServiceEditListener {
    void onEditModeChanged(boolean editMode);

    void onItemRemoved(PersonalServiceItemEntity item);
}
