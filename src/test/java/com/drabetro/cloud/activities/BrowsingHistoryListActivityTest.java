package com.drabetro.cloud.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.CloudApplication;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.database.DatabaseHelper;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.fragments.StreamFragment;
import com.drabetro.ctmediacloud.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.drabetro.cloud.fragments.NewsDetailFragmentTest.homeStream;
import static com.drabetro.cloud.fragments.NewsDetailFragmentTest.openRow;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowsingHistoryListActivityTest {
    private final CloudApplication app = (CloudApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Sets the private static "instance" field to null through reflection, so the helper is
        // built again for this test rather than carrying rows from an earlier test.
        Field db = DatabaseHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        app.loadStartData();
        // loadStartData's results arrive from the server, so the test polls until the kit
        // configuration is non-empty before any screen is built.
        StandInServer.waitFor(() -> !TemplateManager.getKitConfiguration(app).isEmpty());
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.clear();
    }

    /**
     * Measuring and laying out at 1080 by 1920 attaches rows as children; titles() reads only
     * attached children, so rows outside this area would not be counted.
     */
    private static RecyclerView rows(BrowsingHistoryListActivity history) {
        RecyclerView list = history.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Child order matches on-screen order, from top to bottom.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.content_tv)).getText().toString());
        }
        return titles;
    }

    @Test
    public void historyListsOpenedItemsNewestFirstAndARowOpensItsItemAgain() throws Exception {
        StreamFragment stream = homeStream();
        openRow(stream, 0);
        openRow(stream, 2);
        BrowsingHistoryListActivity history = Robolectric.buildActivity(BrowsingHistoryListActivity.class,
                new Intent(app, BrowsingHistoryListActivity.class)).setup().get();
        RecyclerView list = rows(history);
        // Stream row 2 was opened last and is listed first, ahead of stream row 0.
        assertEquals(Arrays.asList("多地推进义务教育优质均衡发展", "教育部部署今年秋季学期开学工作"), titles(list));

        // Adapter position 1 is the older entry, stream row 0, whose content id is checked as 1001
        // below.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(history).getNextStartedActivity();
        assertEquals(DetailNewsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1001", ((NewItem) intent.getSerializableExtra("newItem")).getContentid());
    }
}
