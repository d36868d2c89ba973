package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * An official account in the popularity ranking: its heat and whether the member voted for it
 * ("0": not yet).
 */
public class PopularityItemEntity implements Serializable {
    public String account_name;
    public String avatar;
    public String hotnum;
    public String had_hot;
}
