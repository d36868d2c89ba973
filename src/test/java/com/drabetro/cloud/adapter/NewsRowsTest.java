/*
 * Tests of three news adapters. `NewsListAdapter2` rows show the title, the time, a type tag and a
 * read colour. A `SpecialNewsAdapter` holder is created and bound by hand to check its picture,
 * source, tag and read mark. `NewsListAdapter`'s section folding is checked on a section longer
 * than five rows. The `news` helper builds items with a fixed time and source;
 * `IndividuationRowsTest` also uses it.
 */
package com.drabetro.cloud.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.helper.ReadStatusHelper;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The news rows: what a row shows, its read mark, and the folding of long sections.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsRowsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void initImageLoader() {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        }
    }

    /**
     * Only the id, appid and title vary; every item gets the same time, 10分钟前, and the same
     * source, 中国教育.
     */
    static NewItem news(String id, String title, int appid) {
        NewItem item = new NewItem(id, appid);
        item.setTitle(title);
        item.setTimepoint("10分钟前");
        item.setSource("中国教育");
        return item;
    }

    @Test
    public void rowShowsTitleTimeTagAndTheReadMarkOnceOpened() {
        ListView listView = new ListView(activity);
        List<NewItem> items = new ArrayList<>(Arrays.asList(news("1", "开学第一课", 2), news("2", "高考改革", 1)));
        NewsListAdapter2 adapter = new NewsListAdapter2(activity, items, listView);

        View row = adapter.getView(0, null, listView);
        TextView title = row.findViewById(R.id.news_item_title);
        assertEquals("开学第一课", title.getText().toString());
        assertEquals("10分钟前", ((TextView) row.findViewById(R.id.news_item_time)).getText().toString());
        TextView tag = row.findViewById(R.id.news_item_tag);
        // An item built with appid 2 shows the 图集 tag and its icon, while the appid 1 item in row
        // 1 has its tag icon gone. Before anything is read, the title uses `base_text`.
        assertEquals("图集", tag.getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.news_item_tag_icon).getVisibility());
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertEquals(activity.getResources().getColor(R.color.base_text), title.getCurrentTextColor());
        assertEquals(View.GONE, adapter.getView(1, null, listView).findViewById(R.id.news_item_tag_icon).getVisibility());

        // `markRead` records id `"1"` as read. `setItems` then rebuilds the rows, so only row 0 is
        // redrawn with `base_text_read`.
        ReadStatusHelper.markRead(activity, row, "1");
        adapter.setItems(activity, new ArrayList<>(Arrays.asList(news("1", "开学第一课", 2), news("2", "高考改革", 1))));
        int read = activity.getResources().getColor(R.color.base_text_read);
        assertEquals(read, ((TextView) adapter.getView(0, null, listView).findViewById(R.id.news_item_title)).getCurrentTextColor());
        assertNotEquals(read, ((TextView) adapter.getView(1, null, listView).findViewById(R.id.news_item_title)).getCurrentTextColor());
    }

    @Test
    public void templateFiveRowShowsTitlePictureSourceAndTheLastReadLine() {
        RecyclerViewWithHeaderFooter recyclerView = new RecyclerViewWithHeaderFooter(activity);
        SpecialNewsAdapter adapter = new SpecialNewsAdapter(activity, recyclerView);
        NewItem item = news("3", "校园安全", 10);
        item.setThumb_ratio(1);
        item.setThumb("http://img/3.jpg");
        item.setShow_read_label(true);
        // The items are passed in a mutable `ArrayList`, and the second argument is an empty list
        // of strings.
        adapter.update(new ArrayList<>(Arrays.asList(item)), new ArrayList<String>(), 2);

        int type = adapter.getItemType(0);
        // The holder is created and bound by hand, as a `RecyclerView` would do it, so no layout
        // pass is needed.
        RecyclerViewWithHeaderFooter.BaseViewHolder holder = adapter.createItemViewHolder(recyclerView, type);
        adapter.bindItemViewHolder(holder, 0);
        View row = holder.itemView;
        assertEquals("校园安全", ((TextView) row.findViewById(R.id.news_item_top)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.news_item_right_pic).getVisibility());
        assertEquals("中国教育", ((TextView) row.findViewById(R.id.news_item_source)).getText().toString());
        assertEquals("专题", ((TextView) row.findViewById(R.id.news_item_tag)).getText().toString());
        // An item with appid 10 is tagged 专题. Because `show_read_label` is true, the last-read
        // mark is visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.news_item_mark).getVisibility());
    }

    @Test
    public void longSectionShowsFiveRowsAndItsLoadMoreRowExpandsIt() {
        ListView listView = new ListView(activity);
        NewsListAdapter adapter = new NewsListAdapter(activity, listView);
        List<NewItem> items = new ArrayList<>();
        // Items with a null id act as section headers. The first section, 要闻, has eight rows, and
        // the second, 教育, has one.
        items.add(news(null, "要闻", 1));
        for (int i = 0; i < 8; i++) {
            items.add(news("a" + i, "要闻" + i, 1));
        }
        items.add(news(null, "教育", 1));
        items.add(news("b0", "教育0", 1));
        final int[] reloads = {0};
        adapter.setListener(new NewsListAdapter.OnReloadListener() {
            @Override
            public void onDataChanged() {
                reloads[0]++;
            }
        });
        adapter.resetData(activity, items, Arrays.asList("要闻", "教育"), 1);

        // header, five rows, load more, header, one row
        assertEquals(9, adapter.getCount());
        // With one header and five rows before it, position 6 is the load-more row, marked by type
        // 12345. Header rows cannot be clicked.
        assertEquals(12345, adapter.getItem(6).getType());
        assertFalse(adapter.isEnabled(0));
        adapter.getView(6, null, listView).findViewById(R.id.load_more_layout).performClick();

        // After expanding, the count is 1 + 8 + 1 + 1 = 11 and the load-more row is gone.
        // Positions 1–8 hold 要闻0–要闻7, so position 8 is 要闻7 and position 9 is the 教育 header. The
        // reload listener fires once.
        assertEquals(11, adapter.getCount());
        assertEquals("要闻7", adapter.getItem(8).getTitle());
        assertEquals("教育", adapter.getItem(9).getTitle());
        assertEquals(1, reloads[0]);
    }
}
