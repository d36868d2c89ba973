/*
 * Wraps the services row in two levels: the outer object holds a Services, which holds the list of
 * PersonalServiceItemEntity to show. Reaching the list takes getServices().getShowServices(), and
 * either level may be null when unset.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The services row of a personal page.
 */
public class PersonalServiceEntity implements Serializable {
    private Services services;

    public Services getServices() {
        return services;
    }

    public void setServices(Services services) {
        this.services = services;
    }

    public static class Services implements Serializable {
        private List<PersonalServiceItemEntity> showServices;

        public List<PersonalServiceItemEntity> getShowServices() {
            return showServices;
        }

        public void setShowServices(List<PersonalServiceItemEntity> showServices) {
            this.showServices = showServices;
        }
    }
}
