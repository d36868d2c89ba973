package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The popularity ranking of the official accounts in the current cycle, and the address that
 * shares it.
 */
public class PopularityEntity implements Serializable {
    public String cycle_name;
    public String shareurl;
    private ArrayList<PopularityItemEntity> list;

    public ArrayList<PopularityItemEntity> getList() {
        return list;
    }

    public void setList(ArrayList<PopularityItemEntity> list) {
        this.list = list;
    }
}
