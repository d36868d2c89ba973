package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A recorded audio attachment: its local path and its length in seconds.
 */
public class AudioEntity implements Serializable {
    private String path;
    private int audioTime;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }
}
