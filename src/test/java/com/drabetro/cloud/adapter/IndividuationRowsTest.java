/*
 * Builds an `IndividuationAdapter` over three row entities: services, news and media accounts. It
 * draws each row, clicks into each one, and records every callback as
 * `type/position/childNode/isFollow`. The service cell, the third news card, an account's follow
 * button and the account card itself are clicked in that order. Each must add exactly one expected
 * record, in the same order.
 */
package com.drabetro.cloud.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.entities.CtmediaEntity;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cloud.entities.ServiceListEntity;
import com.drabetro.cloud.views.IndividuationNewsView;
import com.drabetro.cloud.views.IndividuationPlatformView;
import com.drabetro.cloud.views.IndividuationScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The individuation page: each row shows services, news cards or media accounts by its content,
 * and reports taps with the row, the index and whether it was a follow.
 */
@RunWith(RobolectricTestRunner.class)
public class IndividuationRowsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void rowsShowTheirContentAndReportTaps() {
        // `ImageLoader` is a process-wide singleton, so it is initialised only if an earlier test
        // has not already done so.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        }
        ServiceListEntity service = new ServiceListEntity();
        service.setName("成绩查询");
        IndividuationListEntity services = new IndividuationListEntity();
        services.setService(Arrays.asList(service));
        IndividuationListEntity news = new IndividuationListEntity();
        news.setLists(Arrays.asList(NewsRowsTest.news("1", "新学期", 1), NewsRowsTest.news("2", "教师节", 1), NewsRowsTest.news("3", "开学季", 1)));
        CtmediaEntity account = new CtmediaEntity();
        account.setAccountName("教育发布");
        IndividuationListEntity accounts = new IndividuationListEntity();
        accounts.setCtmedia(Arrays.asList(account));
        final List<String> taps = new ArrayList<>();
        IndividuationAdapter adapter = new IndividuationAdapter(activity, 2);
        adapter.setItemClickListener(new IndividuationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int type, View itemView, int position, int childNode, boolean isFollow) {
                taps.add(type + "/" + position + "/" + childNode + "/" + isFollow);
            }
        });
        adapter.setItems(activity, Arrays.asList(services, news, accounts));
        ListView listView = new ListView(activity);

        IndividuationScrollView serviceRow = (IndividuationScrollView) adapter.getView(0, null, listView);
        // The service row is a scroll view: its first child holds the cells, and cell 0 is 成绩查询.
        View serviceCell = ((ViewGroup) serviceRow.getChildAt(0)).getChildAt(0);
        assertEquals("成绩查询", ((TextView) serviceCell.findViewById(R.id.personal_service_item_title)).getText().toString());
        serviceCell.performClick();

        IndividuationNewsView newsRow = (IndividuationNewsView) adapter.getView(1, null, listView);
        // Three news cards are laid out in two child groups. The third card (开学季) is the first
        // child of the second group, and clicking it reports child index 2.
        assertEquals(2, newsRow.getChildCount());
        View third = ((ViewGroup) newsRow.getChildAt(1)).getChildAt(0);
        assertEquals("开学季", ((TextView) third.findViewById(R.id.news_item_title)).getText().toString());
        third.performClick();

        IndividuationPlatformView platformRow = (IndividuationPlatformView) adapter.getView(2, null, listView);
        // The account row is a `RecyclerView`, so it must be attached and laid out, by setting it
        // as content and idling the looper, before position 0 has a holder.
        activity.setContentView(platformRow);
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder card = platformRow.findViewHolderForAdapterPosition(0);
        assertEquals("教育发布", ((TextView) card.itemView.findViewById(R.id.individuation_platform_name_tv)).getText().toString());
        // Clicking the follow icon reports `isFollow` true. Clicking the card itself reports the
        // same row and index with false.
        card.itemView.findViewById(R.id.individuation_platform_follow_iv).performClick();
        card.itemView.performClick();

        assertEquals(Arrays.asList("1/0/0/false", "2/1/2/false", "3/2/0/true", "3/2/0/false"), taps);
    }
}
