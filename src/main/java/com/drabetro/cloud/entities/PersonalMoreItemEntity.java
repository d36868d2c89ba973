package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A section of the "more services" list of a personal page, with its services.
 */
public class PersonalMoreItemEntity implements Serializable {
    private String name;
    private List<PersonalServiceMoreListEntity> services;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PersonalServiceMoreListEntity> getServices() {
        return services;
    }

    public void setServices(List<PersonalServiceMoreListEntity> services) {
        this.services = services;
    }
}
