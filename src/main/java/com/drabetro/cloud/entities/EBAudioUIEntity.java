package com.drabetro.cloud.entities;

/**
 * The audio player service's answer to the screens: its state (AudioPlayerType), such as
 * SERVICE_AUDIO_OVER when the audio played to its end.
 */
public class EBAudioUIEntity {
    public final int cmdType;

    public EBAudioUIEntity(int cmdType) {
        this.cmdType = cmdType;
    }
}
