package com.drabetro.cloud.listener;

/**
 * Told when the live page's like button is tapped.
 */
public interface LiveZanListener {
    void onZan();
}
