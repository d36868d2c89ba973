/*
 * A serializable event with no fields, whose type alone carries meaning to receivers.
 */
package com.drabetro.cloud.EventBus;

import java.io.Serializable;

public class UpDataAnswerEvent implements Serializable {
    private static final long serialVersionUID = 1L;
    public UpDataAnswerEvent() {
    }
}
