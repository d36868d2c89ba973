/*
 * Builds a personal page adapter from three rows (a part title, a news item and a services row of
 * ten entries) and checks each row's view through getView. The services row holds a paged
 * ServiceListView. The test finds its two grid pages by their content, clicks cells on both, and
 * checks what the shared listener records.
 */
package com.drabetro.cloud.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.entities.PersonalNewItem;
import com.drabetro.cloud.entities.PersonalServiceEntity;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.views.ServiceListView;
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
 * A personal page: part titles, news rows and the paged services row ending in "more".
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalRowsTest {
    /**
     * Set up once per test instance. It is the context for the image loader and the adapter, and
     * it hosts the services row.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void rowsShowPartTitlesNewsAndPagedServicesEndingInMore() {
        // The image loader is a process-wide singleton, so it is set up only when no earlier test
        // in the run has done so.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        }
        List<PersonalServiceItemEntity> services = new ArrayList<>();
        // Ten services, 服务0 to 服务9, which is enough to spill onto a second page.
        for (int i = 0; i < 10; i++) {
            PersonalServiceItemEntity service = new PersonalServiceItemEntity();
            service.setName("服务" + i);
            services.add(service);
        }
        PersonalNewItem part = new PersonalNewItem();
        part.part_name = "我的订阅";
        PersonalNewItem news = new PersonalNewItem();
        news.newItem = NewsRowsTest.news("1", "招生简章", 1);
        PersonalNewItem serviceRow = new PersonalNewItem();
        serviceRow.service = new PersonalServiceEntity();
        serviceRow.service.setServices(new PersonalServiceEntity.Services());
        serviceRow.service.getServices().setShowServices(services);
        // The listener receives null for the "更多" cell, so null is logged as "more" and real items
        // by their name, in click order.
        final List<String> selected = new ArrayList<>();
        ListView listView = new ListView(activity);
        PersonalNewsAdapter adapter = new PersonalNewsAdapter(activity, listView, 0, new ServiceListView.ItemSelectListener() {
            @Override
            public void onItemSelected(PersonalServiceItemEntity item) {
                selected.add(item == null ? "more" : item.getName());
            }
        });
        adapter.setItems(activity, Arrays.asList(part, news, serviceRow));

        assertEquals("我的订阅", ((TextView) adapter.getView(0, null, listView).findViewById(R.id.title)).getText().toString());
        assertFalse(adapter.isEnabled(0));
        assertEquals("招生简章", ((TextView) adapter.getView(1, null, listView).findViewById(R.id.news_item_title)).getText().toString());
        ViewGroup row = (ViewGroup) adapter.getView(2, null, listView);
        // The row is attached to the activity so that the pager inside it can lay out and create
        // its page views.
        activity.setContentView(row);
        ServiceListView pages = (ServiceListView) row.getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        // Moving to page 1 and running pending main-looper work makes the pager create the second
        // page as a child as well.
        pages.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        GridView lastPage = (GridView) pages.getChildAt(0);
        GridView firstPage = lastPage;
        // Child order need not follow page order, so the page whose first item is service 7 is
        // taken as the last page and the other as the first.
        for (int i = 0; i < pages.getChildCount(); i++) {
            GridView page = (GridView) pages.getChildAt(i);
            if (page.getAdapter().getItem(0) == services.get(7)) {
                lastPage = page;
            } else {
                firstPage = page;
            }
        }
        // The first page holds services 0 to 6 with "更多" at index 7. The last page holds services
        // 7, 8 and 9 with "更多" at index 3, which gives a count of 4.
        assertEquals(4, lastPage.getAdapter().getCount());
        assertEquals("更多", ((TextView) lastPage.getAdapter().getView(3, null, lastPage).findViewById(R.id.personal_service_item_title)).getText().toString());
        assertEquals("更多", ((TextView) firstPage.getAdapter().getView(7, null, firstPage).findViewById(R.id.personal_service_item_title)).getText().toString());
        // Clicks "更多" on the last page, then service 7 on that page, then "更多" on the first page.
        // The list must hold exactly these, in this order.
        lastPage.performItemClick(null, 3, 3);
        lastPage.performItemClick(null, 0, 0);
        firstPage.performItemClick(null, 7, 7);
        assertEquals(Arrays.asList("more", "服务7", "more"), selected);
    }
}
