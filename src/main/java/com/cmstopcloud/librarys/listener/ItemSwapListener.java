package com.cmstopcloud.librarys.listener;

/**
 * An adapter whose items can trade places.
 */
public interface ItemSwapListener {

    void swapItems(int firstIndex, int secondIndex);
}
