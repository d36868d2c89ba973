package com.drabetro.ctmediacloud.config;

/**
 * Kinds of media file the upload call takes.
 */
public enum MediaFileType {
    IMAGE, SOUND, VIDEO
}
