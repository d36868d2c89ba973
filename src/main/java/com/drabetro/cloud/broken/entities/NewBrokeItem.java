package com.drabetro.cloud.broken.entities;

import com.drabetro.cloud.consult.entity.ConsultNewsItem;

/**
 * A followed item in the member's consult: a row like a consult question's, with the kind of
 * politics it belongs to (1: consult).
 */
public class NewBrokeItem extends ConsultNewsItem {
    private int politics_type;

    public void setPolitics_type(int politics_type) {
        this.politics_type = politics_type;
    }
}
