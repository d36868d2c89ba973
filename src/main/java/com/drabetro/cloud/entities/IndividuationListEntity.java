package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A row of the individuation page: a strip of services, a block of news, or the media accounts.
 */
public class IndividuationListEntity implements Serializable {
    private List<ServiceListEntity> service;
    private List<NewItem> lists;
    private List<CtmediaEntity> ctmedia;

    public List<ServiceListEntity> getService() {
        return service;
    }

    public void setService(List<ServiceListEntity> service) {
        this.service = service;
    }

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }

    public List<CtmediaEntity> getCtmedia() {
        return ctmedia;
    }

    public void setCtmedia(List<CtmediaEntity> ctmedia) {
        this.ctmedia = ctmedia;
    }
}
