/*
 * Stores a NewItem in newsItemTable through DatabaseHelper, keyed by the content id joined with
 * the app id. Saving the same item again therefore replaces its row, and the saved row gets the
 * current time as up_time.
 */
package com.drabetro.cloud.utils;

import android.content.Context;

import com.drabetro.cloud.database.CollectsTableListener;
import com.drabetro.cloud.database.DatabaseHelper;
import com.drabetro.cloud.entities.NewItem;
import com.cmstopcloud.librarys.database.BaseTableListener;

import java.util.Calendar;

public class NewsItemSaver {
    public static void saveNewsItem(BaseTableListener<NewItem> listener, NewItem news, Context context) {
        CollectsTableListener<NewItem> l = new CollectsTableListener<NewItem>(context);
        // The key joins getContentid() and getAppid() with +, and is then used as the single
        // selection argument below.
        news.setContentid_appid(news.getContentid() + news.getAppid());
        news.setUp_time(Calendar.getInstance().getTimeInMillis());

        String[] selectionArgs = new String[]{news.getContentid_appid()};
        boolean flag = DatabaseHelper.getInstance(context).exists(l, NewItem.class, "newsItemTable", " where contentid_appid = ? ", selectionArgs);
        // An existing row is deleted and the item inserted again rather than updated, so the
        // stored row carries the fresh up_time set above.
        if (flag) {
            DatabaseHelper.getInstance(context).delete(l, news);
            DatabaseHelper.getInstance(context).insert(l, news);
        } else DatabaseHelper.getInstance(context).insert(l, news);

    }

}
