/*
 * A serializable event that wraps one payload of any type, stored as given in a public field.
 */
package com.drabetro.cloud.EventBus;

import java.io.Serializable;

public class UpDataVipEvent implements Serializable {
    private static final long serialVersionUID = 1L;
    public Object object;
    public UpDataVipEvent(Object object) {
        this.object = object;
    }

}
