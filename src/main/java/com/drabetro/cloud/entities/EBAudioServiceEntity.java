package com.drabetro.cloud.entities;

/**
 * A command to the audio player service, one of AudioPlayerType's.
 */
public class EBAudioServiceEntity {
    public int cmdType;

    public EBAudioServiceEntity(int cmdType) {
        this.cmdType = cmdType;
    }
}
