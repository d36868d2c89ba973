package com.drabetro.cloud.entities;

/**
 * The audio an EBAudioServiceEntity asks the player service to play: its URL and its length in
 * seconds, as text.
 */
public class EBAudioItemEntity {
    public final String url;
    public final String duration;

    public EBAudioItemEntity(String url, String duration) {
        this.url = url;
        this.duration = duration;
    }
}
