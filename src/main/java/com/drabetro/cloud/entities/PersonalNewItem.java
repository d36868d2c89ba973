package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A row of a personal page: a news item, the services row, or (neither set) the title of a part.
 */
public class PersonalNewItem implements Serializable {
    public NewItem newItem;
    public PersonalServiceEntity service;
    public String part_name;
}
