/*
 * Pairs a category name with its list of ServiceListEntity, both mutable through setters. The
 * setter stores the given list reference without copying it, and the list stays null until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A category of the service page with its services.
 */
public class ServiceNameEntity implements Serializable {
    private String name;
    private List<ServiceListEntity> services;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ServiceListEntity> getServices() {
        return services;
    }

    public void setServices(List<ServiceListEntity> services) {
        this.services = services;
    }
}
