package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A module of the integral mall: its name and its goods.
 */
public class ModuleLoopEntity implements Serializable {
    private String module_name;
    private List<GoodsEntity> module_data;

    public String getModule_name() {
        return module_name;
    }

    public List<GoodsEntity> getModule_data() {
        return module_data;
    }
}
