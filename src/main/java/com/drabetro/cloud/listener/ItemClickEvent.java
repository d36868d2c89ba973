package com.drabetro.cloud.listener;

/**
 * EventBus event for a tap on a news list row; position indexes the adapter's list.
 */
public class ItemClickEvent {
    public int position;
}
