package com.drabetro.cloud.askpoliticsaccount.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.ctmediacloud.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AskRankActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.clear();
    }

    /**
     * The ranking as the ask-politics grid opens it, once its departments are shown.
     */
    private static AskRankActivity open(String title) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskRankActivity.class);
        // The extra key is "tittle", and its value selects which ranking is shown.
        intent.putExtra("tittle", title);
        AskRankActivity rank = Robolectric.buildActivity(AskRankActivity.class, intent).setup().get();
        // Waits until the grid has an adapter before reading rows.
        StandInServer.waitFor(() -> ((AdapterView<?>) rank.findViewById(R.id.rank_grid)).getAdapter() != null);
        return rank;
    }

    /**
     * The texts of each row of the list, joined by spaces.
     */
    private static List<String> rows(AskRankActivity rank, int list, int... texts) {
        AdapterView<?> view = rank.findViewById(list);
        Adapter adapter = view.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no view to reuse, and its texts for the given ids are
            // joined by single spaces, for example "市卫健委 100%".
            View row = adapter.getView(i, null, view);
            StringBuilder text = new StringBuilder();
            for (int id : texts) {
                text.append(text.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    @Test
    public void rankingsShowTheDepartmentsByTheRatesTheServerWorksOut() throws Exception {
        AskRankActivity praise = open("满意度排行");
        // Grid rows carry no rank number, while list rows start with theirs, from 4 to 6.
        assertEquals(Arrays.asList("市卫健委 100%", "区教育局 90%", "市人社局 80%"),
                rows(praise, R.id.rank_grid, R.id.pop_tv, R.id.pop_hot_num));
        assertEquals(Arrays.asList("4 市教育局 60%", "5 市住建局 50%", "6 市交通局 0%"),
                rows(praise, R.id.recycler_rank, R.id.rank_item_tv, R.id.rank_item_title, R.id.rank_item_num));

        AskRankActivity reply = open("回复率排行");
        // Both at 75%, 市卫健委 comes before 区教育局.
        assertEquals(Arrays.asList("市住建局 100%", "市卫健委 75%", "区教育局 75%"),
                rows(reply, R.id.rank_grid, R.id.pop_tv, R.id.pop_hot_num));
        assertEquals(Arrays.asList("4 市教育局 57%", "5 市人社局 50%", "6 市交通局 25%"),
                rows(reply, R.id.recycler_rank, R.id.rank_item_tv, R.id.rank_item_title, R.id.rank_item_num));
    }
}
