package com.drabetro.cloud.database;

import android.content.Context;

import com.cmstopcloud.librarys.database.TableListener;
import com.drabetro.cloud.entities.NewItem;

/**
 * Tables of the channel cache: the news rows (news) and the slide rows (slides) of each menu.
 */
public class NewsDao<T> implements TableListener<T> {

    public NewsDao(Context context) {
    }

    @Override
    public String getTableName(Class<?> type) {
        return type == NewItem.class ? "news" : "slides";
    }

    @Override
    public String getKeyColumn(Class<?> type) {
        return "contentid";
    }
}
