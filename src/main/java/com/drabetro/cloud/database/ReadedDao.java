/*
 * Records which content ids the user has opened in the readed table through the shared
 * DatabaseHelper, and restyles a list row's title as read. A single static instance serves as the
 * TableListener, naming the table readed and its key column contentid.
 */
package com.drabetro.cloud.database;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.cmstopcloud.librarys.database.TableListener;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.helper.ReadStatusHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The read marks: ids of the content the user has opened (table readed).
 */
public class ReadedDao implements TableListener<NewReadedItem> {
    private static final String TABLE = "readed";
    private static final ReadedDao TABLES = new ReadedDao();

    @Override
    public String getTableName(Class<?> type) {
        return TABLE;
    }

    @Override
    public String getKeyColumn(Class<?> type) {
        return "contentid";
    }

    public static void markRead(Context context, String id) {
        saveReadedItem(context, new NewReadedItem(id, 1));
    }

    public static void saveReadedItem(Context context, NewReadedItem item) {
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        // Checking before inserting keeps at most one row per content id when it is marked read
        // again.
        if (!db.exists(TABLES, NewReadedItem.class, TABLE, " where contentid = ?", new String[]{item.getContentid()})) {
            db.insert(TABLES, item);
        }
    }

    public static Set<String> getReadedIds(Context context) {
        // An empty clause selects every row of the table.
        List<NewReadedItem> items = DatabaseHelper.getInstance(context).query(TABLES, NewReadedItem.class, TABLE, "", new String[0]);
        // Collecting into a set removes any repeated id.
        Set<String> ids = new HashSet<>();
        for (NewReadedItem item : items) {
            ids.add(item.getContentid());
        }
        return ids;
    }

    /**
     * Shows the title of a list row (news_item_title, or news_item_top in template-5 rows) as read.
     */
    public static void markViewReaded(Context context, View row) {
        // A null row leaves title null, so neither lookup runs and nothing is styled.
        TextView title = row == null ? null : (TextView) row.findViewById(R.id.news_item_title);
        if (title == null && row != null) {
            title = (TextView) row.findViewById(R.id.news_item_top);
        }
        if (title != null) {
            ReadStatusHelper.applyReadStatus(context, 1, title);
        }
    }
}
