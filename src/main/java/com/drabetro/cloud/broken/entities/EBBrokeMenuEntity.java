package com.drabetro.cloud.broken.entities;

import java.util.List;

/**
 * EventBus event from the channel menu: type 1 gives the channels in a new order (lists) and the
 * channel to show, type 2 only the channel to show (position).
 */
public class EBBrokeMenuEntity {
    public int type;
    public List<BrokeMenuEntity.BrokeMenuItem> lists;
    public int position;

    public EBBrokeMenuEntity(int type, List<BrokeMenuEntity.BrokeMenuItem> lists, int position) {
        this.type = type;
        this.lists = lists;
        this.position = position;
    }
}
