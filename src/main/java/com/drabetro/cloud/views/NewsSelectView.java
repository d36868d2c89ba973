package com.drabetro.cloud.views;

import android.content.Context;

/**
 * The services row of a card personal page, told to the same kind of listener.
 */
public class NewsSelectView extends ServiceListView {

    public interface ItemSelectListener extends ServiceListView.ItemSelectListener {
    }

    public NewsSelectView(Context context) {
        super(context);
    }
}
