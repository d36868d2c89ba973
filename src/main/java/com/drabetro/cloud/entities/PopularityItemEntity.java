package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * An official account in the popularity ranking: its heat, whether the member voted for it
 * ("0": not yet) and subscribes to it (issub "1"), the ids a vote names (its entry hotid, the
 * cycle cycid, the account) and its place as the list shows it (index).
 */
public class PopularityItemEntity implements Serializable {
    public String account_name;
    public String avatar;
    public String hotnum;
    public String had_hot;
    public String issub;
    public String hotid;
    public String cycid;
    public String accountid;
    public String index;
}
