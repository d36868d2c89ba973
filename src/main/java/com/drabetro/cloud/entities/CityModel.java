package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A city, with the letter its name sorts under in the city index.
 */
public class CityModel implements Serializable {
    private String name;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
