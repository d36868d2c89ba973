/*
 * A serializable event that carries two public ints. The constructor takes object first and then
 * position, which is the reverse of the order the fields are declared in.
 */
package com.drabetro.cloud.EventBus;

import java.io.Serializable;

public class UpDataVideoListEvent implements Serializable {
    private static final long serialVersionUID = 1L;
    public int position;
    public int object;

    public UpDataVideoListEvent(int object,int position) {
        this.position = position;
        this.object = object;
    }

}
