package com.zt.player;

/**
 * Command for FloatVideoService: 1386 create the tiny window, 1387 back to the page, 1388 back to
 * the tiny window, 1389 destroy, 1390 tiny fullscreen, 1391 hide, 1392 show.
 */
public class EBFloatVideoEntity {
    public int type;
    public StandardIjkVideoView ijkVideoView;

    public EBFloatVideoEntity(int type) {
        this.type = type;
    }
}
