package com.drabetro.common;

/**
 * Play state of a media source, posted by the audio player: 1 playing, 2 paused, 3 completed.
 */
public class VideoStateEvent {
    public int state;
    public String url;

    public VideoStateEvent(int state, String url) {
        this.state = state;
        this.url = url;
    }
}
