/*
 * Serializable province with its id, its name and its cities, which start as an empty list.
 */
package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A province and its cities.
 */
public class ProvinceEntity implements Serializable {
    public String id;
    public String name;
    public List<CityNeiEntity> city = new ArrayList<>();
}
