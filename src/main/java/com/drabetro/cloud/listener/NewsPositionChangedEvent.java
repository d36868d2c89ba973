package com.drabetro.cloud.listener;

/**
 * EventBus event: the detail screen moved to another item of the list it was opened from.
 */
public class NewsPositionChangedEvent {
    public final int position;

    public NewsPositionChangedEvent(int position) {
        this.position = position;
    }
}
