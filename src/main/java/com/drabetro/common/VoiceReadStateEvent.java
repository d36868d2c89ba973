package com.drabetro.common;

/**
 * State of the read-aloud voice; a video pauses while it reads (state 1).
 */
public class VoiceReadStateEvent {
    public int state;
    public int code;

    public VoiceReadStateEvent(int state, int code) {
        this.state = state;
        this.code = code;
    }
}
