package com.drabetro.cloud.listener;

/**
 * The same slide tap under the name some screens implement.
 */
public interface SingleTouchListener extends OnSlideTouchListener {
}
