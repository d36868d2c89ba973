/*
 * Serializable holder for one entry with an id, a name, department fields and its county list.
 */
package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityNeiEntity implements Serializable {
    public String id;
    public String name;
    public String deptype;
    public int deptid;
    public List<CountyEntity> county = new ArrayList<>();
    /**
     * Starts true for each new instance.
     */
    public boolean isclose = true;
}
