/*
 * Checks FiveConsultFragment's two top tabs and the ConsultIndicatorFragment it adds as a child
 * once the server's data arrives. The test asserts the page count and the indicator labels. It
 * then checks that tapping or paging moves the highlighted label, and that the second top tab
 * shows a WebFragment column in place of the indicator page. The child is found by a tag equal to
 * its class name, and the main looper is idled so pending fragment work runs before assertions.
 */
package com.drabetro.cloud.consult.fragment;

import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.fragments.WebFragment;
import com.drabetro.ctmediacloud.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FiveConsultFragmentTest {

    @After
    public void tearDown() throws Exception {
        StandInServer.clear();
    }

    private static TextView child(ViewGroup group, int index) {
        return (TextView) group.getChildAt(index);
    }

    @Test
    public void tabBarHomeShowsTheConsultTabsUnderItsIndicatorAndTheColumnPage() throws Exception {
        StandInServer.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FiveConsultFragment home = new FiveConsultFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // The indicator fragment is added only after loading, so the test waits for its tag before
        // idling and reading it.
        StandInServer.waitFor(() -> home.getChildFragmentManager().findFragmentByTag(ConsultIndicatorFragment.class.getName()) != null);
        shadowOf(Looper.getMainLooper()).idle();
        ConsultIndicatorFragment container = (ConsultIndicatorFragment) home.getChildFragmentManager()
                .findFragmentByTag(ConsultIndicatorFragment.class.getName());
        assertEquals("政务咨询", child(home.tabView, 0).getText().toString());
        assertEquals("部门", child(home.tabView, 1).getText().toString());
        // The indicator page's pager has three pages, labelled from index 0 to index 2.
        assertEquals(3, container.pagerAdapter.getCount());
        assertEquals("最新", child(container.indicatorView, 0).getText().toString());
        assertEquals("排行", child(container.indicatorView, 2).getText().toString());

        // Tapping the third label selects pager page 2.
        child(container.indicatorView, 2).performClick();
        assertEquals(2, container.viewPager.getCurrentItem());
        container.viewPager.setCurrentItem(1);
        // After paging to item 1, that label takes the theme color from
        // ActivityUtils.getThemeColor while an unselected label goes back to #333333.
        assertEquals(ActivityUtils.getThemeColor(activity), child(container.indicatorView, 1).getCurrentTextColor());
        assertEquals(Color.parseColor("#333333"), child(container.indicatorView, 2).getCurrentTextColor());

        // The second top tab swaps the shown child; idling lets the transaction finish before the
        // fragment found by tag "1" is checked.
        child(home.tabView, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebFragment column = (WebFragment) home.getChildFragmentManager().findFragmentByTag("1");
        assertTrue(column.isVisible());
        assertFalse(container.isVisible());
        activity.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
    }
}
