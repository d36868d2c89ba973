/*
 * Wraps one list of rows; getList returns that same list, not a copy, so changing it changes this
 * entity.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The rows of an individualization menu.
 */
public class IndividuationEntity implements Serializable {
    private List<IndividuationListEntity> list;

    public List<IndividuationListEntity> getList() {
        return list;
    }

    public void setList(List<IndividuationListEntity> list) {
        this.list = list;
    }
}
