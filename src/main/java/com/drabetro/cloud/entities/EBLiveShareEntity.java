package com.drabetro.cloud.entities;

/**
 * A live message's share was tapped; text is the message's text.
 */
public class EBLiveShareEntity {
    public final String text;

    public EBLiveShareEntity(String text) {
        this.text = text;
    }
}
