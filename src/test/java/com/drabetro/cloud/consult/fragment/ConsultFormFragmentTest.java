/*
 * Hosts ConsultFormFragment in a bare FragmentActivity and checks the rank rows it builds from the
 * server's data. Rows are ordered by answered share, and each row shows a name, a total, a replied
 * count and a rate.
 */
package com.drabetro.cloud.consult.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.cetv.zgjy.R;

import com.drabetro.ctmediacloud.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ConsultFormFragmentTest {

    @After
    public void tearDown() throws Exception {
        StandInServer.clear();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rankListsTheAreasByTheShareOfTheirQuestionsAnswered() throws Exception {
        StandInServer.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConsultFormFragment rank = new ConsultFormFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rank).commitNow();
        LinearLayout rows = rank.getView().findViewById(R.id.consult_form_rows);
        // Rows are added only after the fragment's request returns, so the test waits until all
        // three exist.
        StandInServer.waitFor(() -> rows.getChildCount() == 3);
        assertEquals("区教育局", text(rows.getChildAt(0), R.id.consult_form_name));
        // The first row is the area with the highest share, shown as 100%.
        assertEquals("100%", text(rows.getChildAt(0), R.id.consult_form_rate));
        assertEquals("市教育局", text(rows.getChildAt(1), R.id.consult_form_name));
        assertEquals("16", text(rows.getChildAt(1), R.id.consult_form_total));
        assertEquals("3", text(rows.getChildAt(1), R.id.consult_form_replied));
        // With 3 replied out of 16 the share is 18.75%, and the expected text is "18%", so the
        // rate is cut down to a whole percent rather than rounded.
        assertEquals("18%", text(rows.getChildAt(1), R.id.consult_form_rate));
        // The last row carries the lowest share, 0%.
        assertEquals("0%", text(rows.getChildAt(2), R.id.consult_form_rate));
    }
}
