/*
 * Tests a header-and-footer recycler adapter through a minimal string adapter placed in a
 * RecyclerViewWithHeaderFooter that has one header row. It checks that replacing and appending
 * data, mapping clicks and clearing data all use data indexes. The list's own adapter also counts
 * the header row.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.adapter.OnItemClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RefreshAdapterTest {

    /** Builds its rows through the hooks a news list adapter overrides. */
    static class TextAdapter extends HeaderFooterRecyclerAdapter<String> {
        TextAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemType(int position) {
            // Every row uses the one view type 0, so one holder layout serves all data rows.
            return 0;
        }

        @Override
        public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            return new RecyclerViewWithHeaderFooter.BaseViewHolder(new TextView(parent.getContext()));
        }

        /**
         * The position received here is already a data index: the row at adapter position 2 binds
         * "b", which is dataList index 1.
         */
        @Override
        public void onBindItemHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(dataList.get(position));
        }
    }

    /**
     * Measures exactly 480 by 800 and lays the view out so the RecyclerView creates and binds view
     * holders; before this, findViewHolderForAdapterPosition has nothing to return.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void pagesClicksAndClearsPastTheHeader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerViewWithHeaderFooter list = new RecyclerViewWithHeaderFooter(activity);
        TextAdapter adapter = new TextAdapter(activity);
        list.setAdapter(adapter);
        list.addHeaderView(new TextView(activity));
        // A one-element array lets the anonymous listener write the clicked position; -1 means no
        // click has arrived yet.
        final int[] clicked = {-1};
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                clicked[0] = position;
            }
        });

        adapter.setList(new ArrayList<>(Arrays.asList("a", "b")));
        adapter.appendData(Arrays.asList("c"));
        assertEquals(Arrays.asList("a", "b", "c"), adapter.getList());
        assertEquals(3, adapter.getItemCount());
        // The list's adapter adds the header row: 3 data items plus 1 header gives 4.
        assertEquals(4, list.getAdapter().getItemCount());

        layout(list);
        // Adapter position 0 is the header, 1 is "a" and 2 is "b".
        View second = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("b", ((TextView) second).getText().toString());
        second.performClick();
        // The listener receives data index 1, not adapter position 2, because the header is
        // subtracted first.
        assertEquals(1, clicked[0]);
        assertEquals("b", adapter.getItem(clicked[0]));

        adapter.clearData();
        assertEquals(0, adapter.getDataSize());
        // With no data left, only the header row is counted.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
