package com.drabetro.cloud.entities;

/**
 * A service of a section of the "more services" page.
 */
public class PersonalServiceMoreListEntity extends ServiceListEntity {

    public boolean getLocal() {
        return isLocal();
    }
}
