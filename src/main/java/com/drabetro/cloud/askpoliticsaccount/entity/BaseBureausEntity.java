package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The bureaus (departments that are not a city or county), under "app".
 */
public class BaseBureausEntity implements Serializable {
    public List<BureausEntity> app = new ArrayList<>();
}
