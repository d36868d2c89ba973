/*
 * Checks that a topic's news list fills from StandInServer, that a row tap opens a LinkActivity,
 * and that the grid variant lays its items out in two columns. The shared open helper passes the
 * topic to the fragment as an argument, attaches it to a bare FragmentActivity and waits for the
 * rows.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.ctmediacloud.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsListFragmentTest {

    @After
    public void tearDown() throws Exception {
        StandInServer.clear();
    }

    /**
     * Builds a topic with appid 10 and contentid 3001 and passes it under the "entity" argument.
     * It commits the fragment immediately, then waits for 11 items with the first row laid out, so
     * the first view holder can be read.
     */
    private RecyclerView open(FragmentActivity activity, NewsListFragment fragment) throws Exception {
        NewItem topic = new NewItem();
        topic.setAppid(10);
        topic.setContentid("3001");
        Bundle arguments = new Bundle();
        arguments.putSerializable("entity", topic);
        fragment.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.news_list);
        StandInServer.waitFor(() -> list.getAdapter().getItemCount() == 11 && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    @Test
    public void aTopicsNewsShowAsAListOrAGridAndARowOpensItsItem() throws Exception {
        StandInServer.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The server is started here rather than in a setUp, and tearDown clears it.
        RecyclerView list = open(activity, new NewsListFragment());
        assertEquals("全国中小学智慧教育平台新增课程资源",
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content_tv)).getText().toString());
        // The row click records the started intent on the activity's shadow, and that intent names
        // LinkActivity.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), opened.getComponent().getClassName());

        FragmentActivity other = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A second activity is used for NewsGridFragment, which open accepts because it extends
        // NewsListFragment.
        RecyclerView grid = open(other, new NewsGridFragment());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }
}
