/*
 * Exercises the DatabaseHelper singleton with Robolectric's application context. Through a
 * CollectsTableListener per row type, it runs insert, exists, query, delete and deleteAll on
 * ZanData rows in "zans" and NewItem rows in "newsItemTable". It also checks read marking through
 * ReadStatusHelper and AppUtil.setReadedProperty. Query and exists take a table name plus a clause
 * that starts with " where" and binds its ? marks from the argument array.
 */
package com.drabetro.cloud.database;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.cmstopcloud.librarys.utils.AppUtil;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ZanData;
import com.drabetro.cloud.helper.ReadStatusHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = DatabaseHelper.getInstance(context);

    @Test
    public void likesRoundTrip() {
        CollectsTableListener<ZanData> zans = new CollectsTableListener<>(context);
        db.insert(zans, new ZanData("1", "http://a/1", "10001"));
        db.insert(zans, new ZanData("2", "http://a/2", "10001"));

        // The same content id at a different site does not match, so both columns in the clause
        // take part.
        assertTrue(db.exists(zans, ZanData.class, "zans", " where contentid = ? and siteid = ?", new String[]{"1", "10001"}));
        assertFalse(db.exists(zans, ZanData.class, "zans", " where contentid = ? and siteid = ?", new String[]{"1", "10002"}));
        List<ZanData> rows = db.query(zans, ZanData.class, "zans", " where url = ?", new String[]{"http://a/2"});
        assertEquals(1, rows.size());
        assertEquals("2", rows.get(0).getContentid());

        // This delete form takes only a condition without the word where, and it removes the row
        // for content 1 only.
        db.delete(zans, ZanData.class, "contentid = ?", new String[]{"1"});
        assertFalse(db.exists(zans, ZanData.class, "zans", " where url = ?", new String[]{"http://a/1"}));
        db.deleteAll(zans, "zans");
        // An empty clause with no arguments selects every row, so an empty result shows that
        // deleteAll cleared the table.
        assertTrue(db.query(zans, ZanData.class, "zans", "", new String[0]).isEmpty());
    }

    @Test
    public void historyRowIsDeletedByItsKeyAndKeepsItsValues() {
        CollectsTableListener<NewItem> history = new CollectsTableListener<>(context);
        // The constructor's second argument is the appid, which reads back as 4; contentid_appid
        // is set to "74" so the row can be found by that key.
        NewItem item = new NewItem("7", 4);
        item.setContentid_appid("74");
        item.setHas_ident(true);
        item.setUp_time(1700000000000L);
        db.insert(history, item);

        NewItem stored = db.query(history, NewItem.class, "newsItemTable", " where contentid_appid = ?", new String[]{"74"}).get(0);
        assertEquals(4, stored.getAppid());
        assertTrue(stored.isHas_ident());
        // The long up_time survives storage unchanged, as does the boolean flag.
        assertEquals(1700000000000L, stored.getUp_time());

        // up_time is changed before the delete, yet the row still goes, so delete(listener, item)
        // matches on the key rather than on every column.
        item.setUp_time(1);
        db.delete(history, item);
        assertFalse(db.exists(history, NewItem.class, "newsItemTable", " where contentid_appid = ?", new String[]{"74"}));
    }

    @Test
    public void markReadFlagsTheItemAndGreysItsTitle() {
        LinearLayout row = new LinearLayout(context);
        TextView title = new TextView(context);
        title.setId(R.id.news_item_title);
        row.addView(title);

        // Marks content 42 as read and greys the view with id news_item_title inside the given
        // row.
        ReadStatusHelper.markRead(context, row, "42");

        // Only the marked id reads back with isReaded 1; the unmarked 43 stays at 0.
        List<NewItem> items = AppUtil.setReadedProperty(context, Arrays.asList(new NewItem("42", 1), new NewItem("43", 1)));
        assertEquals(1, items.get(0).getIsReaded());
        assertEquals(0, items.get(1).getIsReaded());
        assertEquals(context.getResources().getColor(R.color.base_text_read), title.getCurrentTextColor());
    }
}
