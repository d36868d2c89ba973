package com.drabetro.cloud.entities;

/**
 * A change on a live's screen: 1 a message's audio starts playing, 3 a message was liked.
 */
public class EBLiveStateEntity {
    public final int state;

    public EBLiveStateEntity(int state) {
        this.state = state;
    }
}
