/*
 * Checks `BaseListAdapter`'s list handling. After `init` with one item, `appendItems` adds two
 * more, a null `addList` changes nothing and the count stays at 3. Rows are drawn through
 * `createView`, and `clearItems` empties the list.
 */
package com.drabetro.cloud.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {

    @Test
    public void appendsPagesAndClears() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseListAdapter<String> adapter = new BaseListAdapter<String>() {
            @Override
            protected View createView(int position, View convertView, ViewGroup parent) {
                // `context` and `items` are the adapter's own fields, and `init` sets them;
                // `createView` cannot be called before `init`.
                TextView view = new TextView(context);
                view.setText(items.get(position));
                return view;
            }
        };
        adapter.init(activity, new ArrayList<>(Arrays.asList("a")));
        adapter.appendItems(Arrays.asList("b", "c"));
        adapter.addList(null);
        assertEquals(3, adapter.getCount());
        assertEquals("a", adapter.getItem(0));
        assertEquals("c", ((TextView) adapter.getView(2, null, null)).getText().toString());

        adapter.clearItems();
        assertEquals(0, adapter.getCount());
    }
}
