/*
 * Serializable holder for department and type fields, whose app list nests further entries of this
 * same class to form a tree.
 */
package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DepTypeEntity implements Serializable {
    public int dept_id;

    public String dept_name;

    public String deptype;

    public String deptype_name;

    public String src;

    public String filename;

    public int deptid;

    public int stypeid;

    public String stypename;

    public List<DepTypeEntity> app = new ArrayList<>();

}
