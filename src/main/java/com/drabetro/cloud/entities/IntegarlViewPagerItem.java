package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A slide of the integral mall's pager.
 */
public class IntegarlViewPagerItem implements Serializable {
    private String thumb_url;

    public String getThumb_url() {
        return thumb_url;
    }
}
