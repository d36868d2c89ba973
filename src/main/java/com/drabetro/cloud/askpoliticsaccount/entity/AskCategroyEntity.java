package com.drabetro.cloud.askpoliticsaccount.entity;

/**
 * A cell of the ask-politics grid: its name and the drawable resource id of its icon.
 */
public class AskCategroyEntity {
    public String name;
    public int url;
}
