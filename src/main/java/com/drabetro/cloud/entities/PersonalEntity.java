package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A personal page: its rows (the member's services, then each part's title and news), and all
 * services by section for its "more" list.
 */
public class PersonalEntity implements Serializable {
    private List<PersonalNewItem> list;
    private List<PersonalMoreItemEntity> more;

    public List<PersonalNewItem> getList() {
        return list;
    }

    public void setList(List<PersonalNewItem> list) {
        this.list = list;
    }

    public List<PersonalMoreItemEntity> getMore() {
        return more;
    }

    public void setMore(List<PersonalMoreItemEntity> more) {
        this.more = more;
    }
}
