package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * An area to choose in the government pages.
 */
public class PoliticianLocationListEntity implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
