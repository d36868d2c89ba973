/*
 * Holds the channel list with its pageSource. BrokeMenuItem is an inner class, not a static one,
 * so an item can only be made from an entity instance, as in new BrokeMenuEntity().new
 * BrokeMenuItem(). Each item holds a hidden reference to that entity, and serializing an item
 * writes the entity along with it.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The channels of citizen reports (broke); AppData keeps the user's order of them.
 */
public class BrokeMenuEntity implements Serializable {
    private List<BrokeMenuItem> list;
    private String pageSource;

    public List<BrokeMenuItem> getList() {
        return list;
    }

    public void setList(List<BrokeMenuItem> list) {
        this.list = list;
    }

    public String getPageSource() {
        return pageSource;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    /**
     * A channel; two items are the same channel when their ids match.
     */
    public class BrokeMenuItem implements Serializable {
        private String id;
        private String name;
        private String pageSource;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPageSource() {
            return pageSource;
        }

        public void setPageSource(String pageSource) {
            this.pageSource = pageSource;
        }

        @Override
        public boolean equals(Object o) {
            // Only id counts: name and pageSource are ignored, and an item whose id is null equals
            // no item.
            return o instanceof BrokeMenuItem && id != null && id.equals(((BrokeMenuItem) o).id);
        }

        @Override
        public int hashCode() {
            // Consistent with equals: equal ids hash alike, and a null id hashes to 0.
            return id == null ? 0 : id.hashCode();
        }
    }
}
