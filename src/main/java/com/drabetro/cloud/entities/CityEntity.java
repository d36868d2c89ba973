/*
 * Holds the city list as named groups, each with its own list of CityModel entries, for the city
 * picker to show group by group.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The cities, in groups (a province, or the letter their names sort under).
 */
public class CityEntity implements Serializable {
    private List<CityGroup> list;

    public List<CityGroup> getList() {
        return list;
    }

    public void setList(List<CityGroup> list) {
        this.list = list;
    }

    /**
     * One heading of the list and the cities under it.
     */
    public static class CityGroup implements Serializable {
        private String name;
        private List<CityModel> citys;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<CityModel> getCitys() {
            return citys;
        }

        public void setCitys(List<CityModel> citys) {
            this.citys = citys;
        }
    }
}
