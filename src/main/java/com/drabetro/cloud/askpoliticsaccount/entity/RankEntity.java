package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A ranking of departments under "app"; each department is an entry of the same class. index is
 * the place shown, set by the screen.
 */
public class RankEntity implements Serializable {
    public String dept_img;
    public String deptname;
    public int rate;
    public String index;

    public List<RankEntity> app = new ArrayList<>();
}
