/*
 * Drives PullToRefreshRecyclerView with raw touches and scrolls, counting listener calls in
 * refreshes and loads. It walks one sequence: pull down, refresh, complete, scroll to the end to
 * load, turn off more data, then refresh from code. Header and footer hints are checked against
 * the app's strings at each step.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import cn.cetv.zgjy.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {
    /**
     * Counters bumped by the listener, shared across the whole test sequence.
     */
    private int refreshes, loads;

    private void touch(View view, int action, float y) {
        // All touches use x 100; only y changes, so each gesture is a vertical pull.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void pullAndScrollToEndCallTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshRecyclerView view = new PullToRefreshRecyclerView(activity);
        view.setScrollLoadEnabled(true);
        view.setOnRefreshListener(new PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>() {
            @Override
            public void onRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
                refreshes++;
            }

            @Override
            public void onLoadMore(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
                loads++;
            }
        });
        RefreshAdapterTest.TextAdapter adapter = new RefreshAdapterTest.TextAdapter(activity);
        adapter.setList(new ArrayList<>(Collections.nCopies(40, "row")));
        view.getRefreshableView().setAdapter(adapter);
        activity.setContentView(view);
        // A real layout pass is needed before touches or scrolls can move anything.
        RefreshAdapterTest.layout(view);

        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_MOVE, 100);
        // A pull from y 10 to 400 is far enough that the header asks for release.
        touch(view, MotionEvent.ACTION_MOVE, 400);
        assertEquals(activity.getString(R.string.refresh_release_to_refresh), text(view, R.id.refresh_header_hint));
        // Lifting past that point starts the refresh and calls onRefresh once.
        touch(view, MotionEvent.ACTION_UP, 400);
        assertEquals(1, refreshes);
        assertEquals(activity.getString(R.string.refresh_refreshing), text(view, R.id.refresh_header_hint));
        view.setLastUpdatedLabel("10:30");
        assertEquals(activity.getString(R.string.refresh_last_updated, "10:30"), text(view, R.id.refresh_header_time));
        view.onPullDownRefreshComplete();
        // Completing the refresh collapses the header content to height 0.
        assertEquals(0, view.findViewById(R.id.pull_to_refresh_header_content).getLayoutParams().height);

        RefreshAdapterTest.layout(view);
        // The first scroll reaches the end of the 40 rows; the next 100 px at the end triggers
        // onLoadMore.
        view.getRefreshableView().scrollBy(0, 100000);
        view.getRefreshableView().scrollBy(0, 100);
        assertEquals(1, loads);
        assertEquals(activity.getString(R.string.refresh_loading), text(view, R.id.refresh_footer_hint));
        view.onPullUpRefreshComplete();
        // With no more data, the footer says so, and scrolling back up and down again must not
        // load.
        view.setHasMoreData(false);
        assertEquals(activity.getString(R.string.refresh_no_more_data), text(view, R.id.refresh_footer_hint));
        view.getRefreshableView().scrollBy(0, -500);
        view.getRefreshableView().scrollBy(0, 100000);
        assertEquals(1, loads);

        // doPullRefreshing posts the refresh after 50 ms, so the looper is advanced by that much
        // before counting.
        view.doPullRefreshing(true, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(2, refreshes);
        view.onPullDownRefreshComplete();
        view.getRefreshableView().scrollBy(0, -500);
        view.getRefreshableView().scrollBy(0, 100000);
        // After a completed pull-down refresh, reaching the end loads again even though
        // setHasMoreData(false) was set before.
        assertEquals(2, loads);
    }
}
