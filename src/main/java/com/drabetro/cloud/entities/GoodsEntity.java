package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A goods item of the integral mall: its price in points, the lower price of a time-limited
 * offer, the stock, and the offer's end with the server's time.
 */
public class GoodsEntity implements Serializable {
    private String goods_id;
    private String name;
    private String thumb_url;
    private int integral;
    private int limit_integral;
    private int inventory;
    private String now_time;
    private String off_time;

    public String getGoods_id() {
        return goods_id;
    }

    public String getName() {
        return name;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public int getIntegral() {
        return integral;
    }

    public int getLimit_integral() {
        return limit_integral;
    }

    public int getInventory() {
        return inventory;
    }

    public String getNow_time() {
        return now_time;
    }

    public String getOff_time() {
        return off_time;
    }
}
