package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The provinces with their cities and counties, under "app".
 */
public class BaseAppEntity implements Serializable {
    public List<ProvinceEntity> app = new ArrayList<>();
}
