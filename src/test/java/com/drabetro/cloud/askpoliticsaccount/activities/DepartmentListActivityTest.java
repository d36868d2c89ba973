/*
 * Runs DepartmentListActivity under Robolectric against the server that StandInServer starts
 * before each test and clears after it. The first test reads the city list, switches to the bureau
 * tab, and taps one bureau. It then builds DepAskListActivity from the intent that tap started,
 * and checks that screen's questions and title. The second test pull-refreshes the bureau list and
 * checks that its row count stays the same. The row helpers tapRow, questions and texts come from
 * AskQuestionActivityTest.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.drabetro.ctmediacloud.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.drabetro.cloud.askpoliticsaccount.activities.AskQuestionActivityTest.questions;
import static com.drabetro.cloud.askpoliticsaccount.activities.AskQuestionActivityTest.tapRow;
import static com.drabetro.cloud.askpoliticsaccount.activities.AskQuestionActivityTest.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.drabetro.ctmediacloud.StandInServer.waitForWithClock;

@RunWith(RobolectricTestRunner.class)
public class DepartmentListActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.clear();
    }

    @Test
    public void theCitiesAndTheBureausListTheirQuestions() throws Exception {
        DepartmentListActivity departments = Robolectric.buildActivity(DepartmentListActivity.class, new Intent()).setup().visible().get();
        // The cities load after setup returns, so the test waits until the list exists and its
        // adapter reports two entries. Asserting straight away would see an empty list.
        waitForWithClock(() -> departments.findViewById(R.id.ask_city_pl) != null
                && ((RecyclerView) departments.findViewById(R.id.ask_city_pl)).getAdapter().getItemCount() == 2);
        assertEquals("市州县区", ((TextView) departments.findViewById(R.id.cities_counties)).getText().toString());
        assertEquals("市直部门", ((TextView) departments.findViewById(R.id.bureau)).getText().toString());
        RecyclerView cities = departments.findViewById(R.id.ask_city_pl);
        // The row is created and bound through the adapter by hand, so its views can be read
        // without a layout pass. Position 0 is the first city, read here with view type 0.
        RecyclerView.ViewHolder city = cities.getAdapter().createViewHolder(cities, 0);
        cities.getAdapter().bindViewHolder(city, 0);
        assertEquals("武汉市", ((TextView) city.itemView.findViewById(R.id.ask_city_tittle)).getText().toString());
        // Each city row holds its own nested list; for the first city that list's adapter has 3
        // items.
        assertEquals(3, ((RecyclerView) city.itemView.findViewById(R.id.nei_rv)).getAdapter().getItemCount());

        // The bureau tab fills a separate pull-to-refresh list, which loads on its own; hence the
        // wait for six rows before tapping.
        departments.findViewById(R.id.bureau).performClick();
        RecyclerView bureaus = ((PullToRefreshRecyclerView) departments.findViewById(R.id.bur_city_pl)).getRefreshableView();
        waitForWithClock(() -> bureaus.getAdapter().getItemCount() == 6);
        tapRow(bureaus, "市卫健委");
        // getNextStartedActivity takes the intent that tapRow caused. Its dept_id of 3 identifies
        // the tapped bureau.
        Intent list = shadowOf(departments).getNextStartedActivity();
        assertEquals(3, list.getIntExtra("dept_id", 0));
        // The question screen is built from exactly that intent, so its list and title depend only
        // on the extras the tap supplied.
        DepAskListActivity questions = Robolectric.buildActivity(DepAskListActivity.class, list).setup().get();
        // questions() renders each row as the title, a space, then the state text.
        assertEquals(Arrays.asList("校车线路能否延长到新小区？ 已回复", "社保转移需要哪些材料？ 已办结",
                "老旧小区加装电梯如何申请？ 办理中", "校园周边网吧如何管理？ 已回复"), questions(questions));
        assertEquals("市卫健委", texts(questions.findViewById(R.id.tittle)));
    }

    /**
     * A pull-down on the bureaus lists each bureau once.
     */
    @Test
    public void refreshedBureausAreListedOnce() throws Exception {
        DepartmentListActivity departments = Robolectric.buildActivity(DepartmentListActivity.class, new Intent()).setup().visible().get();
        waitForWithClock(() -> departments.findViewById(R.id.bur_city_pl) != null);
        departments.findViewById(R.id.bureau).performClick();
        PullToRefreshRecyclerView bureaus = departments.findViewById(R.id.bur_city_pl);
        waitForWithClock(() -> bureaus.getRefreshableView().getAdapter().getItemCount() == 6);
        // Starts a pull refresh from code instead of a drag gesture.
        bureaus.doPullRefreshing(true, 0);
        TextView hint = bureaus.findViewById(R.id.refresh_header_hint);
        // The header hint goes back to the pull-down text when the refresh ends, so waiting for it
        // marks the reload as done. Six rows afterwards means the reloaded bureaus replaced the
        // old rows rather than being appended to them.
        waitForWithClock(() -> hint.getText().toString().equals(departments.getString(R.string.refresh_pull_down)));
        assertEquals(6, bureaus.getRefreshableView().getAdapter().getItemCount());
    }
}
