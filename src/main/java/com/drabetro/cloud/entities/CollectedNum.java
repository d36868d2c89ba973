package com.drabetro.cloud.entities;

/**
 * The counts of a content: how often it was collected, liked and shared (collected and shares
 * are integers sent as strings).
 */
public class CollectedNum {
    private String collected;
    private int digg;
    private String shares;

    public String getCollected() {
        return collected;
    }

    public void setCollected(String collected) {
        this.collected = collected;
    }

    public int getDigg() {
        return digg;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public String getShares() {
        return shares;
    }

    public void setShares(String shares) {
        this.shares = shares;
    }
}
