package com.drabetro.common;

import android.content.Context;

/**
 * Posted by a page that is about to play its own media or record voice, so that other players
 * pause.
 */
public class EBVideoPlayStatusEntity {
    public Context context;

    public EBVideoPlayStatusEntity(Context context) {
        this.context = context;
    }
}
