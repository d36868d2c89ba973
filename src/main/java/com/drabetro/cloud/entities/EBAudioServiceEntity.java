package com.drabetro.cloud.entities;

/**
 * A command to the audio player service (AudioPlayerType.SERVICE_*); SERVICE_PLAY_ENTRY names the
 * audio to play.
 */
public class EBAudioServiceEntity {
    public final int cmdType;
    public final EBAudioItemEntity item;

    public EBAudioServiceEntity(int cmdType) {
        this(cmdType, null);
    }

    public EBAudioServiceEntity(int cmdType, EBAudioItemEntity item) {
        this.cmdType = cmdType;
        this.item = item;
    }
}
