package com.drabetro.cloud.database;

import android.content.Context;

import com.cmstopcloud.librarys.database.TableListener;

/**
 * Tables of the channel cache: the news rows (news) and the slide rows (slides) of each menu.
 */
public class NewsDao<T> implements TableListener<T> {
    private final String table;

    public NewsDao(Context context) {
        this(context, "news");
    }

    /**
     * @param table "news" or "slides"
     */
    public NewsDao(Context context, String table) {
        this.table = table;
    }

    @Override
    public String getTableName(Class<?> type) {
        return table;
    }

    @Override
    public String getKeyColumn(Class<?> type) {
        return "contentid";
    }
}
