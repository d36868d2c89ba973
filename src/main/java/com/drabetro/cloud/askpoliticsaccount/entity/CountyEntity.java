package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;

/**
 * A county (district) of a city.
 */
public class CountyEntity implements Serializable {
    public String id;
    public String name;
}
