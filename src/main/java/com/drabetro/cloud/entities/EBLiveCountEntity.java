package com.drabetro.cloud.entities;

/**
 * A live's counts of shares, likes and comments for its message rows; -1 leaves a count as it is.
 */
public class EBLiveCountEntity {
    public int shareCount;
    public int likeCount;
    public int commentCount;
}
