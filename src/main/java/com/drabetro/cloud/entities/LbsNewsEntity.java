package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The local news of a city, in groups of one day each, the newest day first.
 */
public class LbsNewsEntity implements Serializable {
    private List<Group> list;

    public List<Group> getList() {
        return list;
    }

    public void setList(List<Group> list) {
        this.list = list;
    }

    public static class Group implements Serializable {
        private String name;
        private List<ImportantNews> lists;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ImportantNews> getLists() {
            return lists;
        }

        public void setLists(List<ImportantNews> lists) {
            this.lists = lists;
        }
    }
}
