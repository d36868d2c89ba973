package com.drabetro.cloud.listener;

/**
 * Commands sent to the audio player service in an EBAudioServiceEntity, and the state it reports
 * back (cmdType).
 */
public class AudioPlayerType {
    public static final int SERVICE_PLAY_ENTRY = 1;
    public static final int SERVICE_PAUSE = 2;
    public static final int SERVICE_RESUME_PLAYING = 3;
    public static final int SERVICE_RELEASE = 4;
    public static final int SERVICE_AUDIO_OVER = 5;
}
