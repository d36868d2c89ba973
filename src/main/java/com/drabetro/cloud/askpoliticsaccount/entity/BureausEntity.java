package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;

/**
 * A bureau: its id, name and area ("province|city|county", 0 where it is not set).
 */
public class BureausEntity implements Serializable {
    public int dept_id;
    public String dept_name;
    public String area;
}
