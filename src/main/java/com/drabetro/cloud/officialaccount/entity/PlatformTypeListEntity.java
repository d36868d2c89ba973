/*
 * A deserialized list of the areas that official accounts are grouped by. Each area carries its
 * id, display name and picture address in the nested type.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The areas (categories) the official accounts are grouped by.
 */
public class PlatformTypeListEntity implements Serializable {
    private ArrayList<PlatformTypeEntity> list;

    public ArrayList<PlatformTypeEntity> getList() {
        return list;
    }

    public void setList(ArrayList<PlatformTypeEntity> list) {
        this.list = list;
    }

    /**
     * One area; PlatformMoreActivity's class comment describes its list as the pick list of no
     * area, that is, with no area id chosen.
     */
    public static class PlatformTypeEntity implements Serializable {
        /**
         * The area's id, kept as a String in the underscore spelling of the answer it is read
         * from.
         */
        private String area_id;
        private String name;
        /**
         * Address of the area's picture.
         */
        private String picurl;

        public String getArea_id() {
            return area_id;
        }

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPicurl() {
            return picurl;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }
    }
}
