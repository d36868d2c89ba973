/*
 * Loads the first page of the official accounts' home feed from StandInServer and checks which row
 * holder each adapter builds for an item and what text that row shows. setUp starts the server
 * before every test, and tearDown clears it afterwards. firstPage goes through CTMediaCloudRequest
 * and returns the parsed items. The static helpers are reused by other test classes: row creates
 * and binds a holder the way the list would, and texts flattens a view tree into its strings.
 */
package com.drabetro.cloud.officialaccount;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.officialaccount.entity.PlatformEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.views.PlatformNewsViewHolder;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The rows of the official accounts' news, from the stand-in server's first page.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformRowsTest {
    /**
     * Built through setup(), so the activity has been created, started and resumed before any test
     * uses it as the context for the adapters and views below.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() throws Exception {
        // Paired with clear in tearDown, which JUnit runs after every test, including a failed
        // one.
        StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.clear();
    }

    private List<PlatformItem> firstPage() throws Exception {
        // Asks for page 1 with 20 items and an empty first argument; answer gives the request its
        // subscriber and returns the PlatformEntity that comes back, whose list data is the item
        // list.
        PlatformEntity page = StandInServer.answer(subscriber -> CTMediaCloudRequest.getInstance().requestOAHomePage("", 1, 20, PlatformEntity.class, subscriber));
        return page.getList().getData();
    }

    /**
     * The row at the position as the list draws it.
     */
    public static RecyclerView.ViewHolder row(RecyclerView.Adapter adapter, RecyclerView parent, int position) {
        // The holder is created for the view type the adapter reports at this position, so its
        // class matches what the list would make for that row. bindViewHolder then fills it with
        // that row's data; nothing is attached to the parent or laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /**
     * The texts the view shows, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only visible text views are added, but the loop below walks the children whatever the
        // visibility, so text inside a hidden group is still collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        // The instanceof check sits in the loop condition, so a plain view ends the loop at once.
        // Children are visited in index order, so a parent's text comes before its children's
        // texts, depth first.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * An account's own article (appid 309) gets the account row whatever its pictures; the others
     * are laid out by their thumb ratio, with the account and heat beside or below them.
     */
    @Test
    public void eachKindOfNewsGetsItsRowWithAccountAndHeat() throws Exception {
        RecyclerViewWithHeaderFooter recyclerView = new RecyclerViewWithHeaderFooter(activity);
        NewsItemAdapter adapter = new NewsItemAdapter(activity, recyclerView);
        // Both adapters read the same first page, so positions 0, 2, 3 and 6 refer to the same
        // items in each.
        adapter.appendToList(firstPage());

        RecyclerView.ViewHolder right = row(adapter, recyclerView, 0);
        assertTrue(right instanceof NewsItemViewFactory.RightPicViewHolder);
        // The text order follows each layout: the account name comes first here, the platform row
        // puts the heat before the title, and the big-picture row starts with the title.
        assertEquals(List.of("教育之声", "教育之声：新学期课程安排公布", "131热度"), texts(right.itemView));
        RecyclerView.ViewHolder platform = row(adapter, recyclerView, 2);
        assertTrue(platform instanceof PlatformNewsViewHolder);
        assertEquals(List.of("家长课堂", "205热度", "家长课堂：暑期安全教育提醒"), texts(platform.itemView));
        RecyclerView.ViewHolder big = row(adapter, recyclerView, 3);
        assertTrue(big instanceof NewsItemViewFactory.BigPicViewHolder);
        assertEquals(List.of("科普天地：乡村学校迎来新教师", "科普天地", "242热度"), texts(big.itemView));
        RecyclerView.ViewHolder gallery = row(adapter, recyclerView, 6);
        assertTrue(gallery instanceof NewsItemViewFactory.GalleryViewHolder);
        // For the gallery row only the visibility of its three picture slots is checked, not its
        // texts.
        for (int picture : new int[]{R.id.news_item_gallery1, R.id.news_item_gallery2, R.id.news_item_gallery3}) {
            assertEquals(View.VISIBLE, gallery.itemView.findViewById(picture).getVisibility());
        }

        // For PlatformNewsAdapter only the holder types are checked: the same platform holder at
        // 2, and PlatformNewsItemFactory's own big-picture holder at 3.
        PlatformNewsAdapter platformAdapter = new PlatformNewsAdapter(activity, recyclerView);
        platformAdapter.appendToList(firstPage());
        assertTrue(row(platformAdapter, recyclerView, 2) instanceof PlatformNewsViewHolder);
        assertTrue(row(platformAdapter, recyclerView, 3) instanceof PlatformNewsItemFactory.BigPicItemHolder);
    }
}
