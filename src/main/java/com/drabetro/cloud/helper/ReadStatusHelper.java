package com.drabetro.cloud.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.database.ReadedDao;

/**
 * Read state of list items: a read title is drawn grey.
 */
public class ReadStatusHelper {

    /**
     * Keeps the read mark of id and shows the row as read.
     */
    public static void markRead(Context context, View row, String id) {
        ReadedDao.markRead(context, id);
        ReadedDao.markViewReaded(context, row);
    }

    /**
     * @param isReaded 1 for read
     */
    public static void applyReadStatus(Context context, int isReaded, TextView title) {
        title.setTextColor(context.getResources().getColor(isReaded == 1 ? R.color.base_text_read : R.color.base_text));
    }
}
