/*
 * Renders a menu's news as a horizontal strip by asking a fresh NewsAdapter for each row view and
 * adding the views to an inner LinearLayout. The adapter gets the read ids and menu id before its
 * items. Each view's tap calls back into that same adapter to open the news at its position.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.drabetro.cloud.adapter.NewsAdapter;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;

import java.util.ArrayList;

/**
 * A "circle" module of a media menu: its news side by side in a strip; a tapped one is marked
 * read and opens.
 */
public class ReadmeScrollView extends HorizontalScrollView {
    private final LinearLayout strip;
    private final String pageSource;

    public ReadmeScrollView(Context context, String pageSource) {
        super(context);
        this.pageSource = pageSource;
        strip = new LinearLayout(context);
        addView(strip);
    }

    public void bind(ReadmeNewsItemEntity item, ArrayList<String> readIdList) {
        // A new adapter for each bind, kept reachable by the click handlers of the views it
        // produced.
        final NewsAdapter adapter = new NewsAdapter(getContext(), pageSource);
        adapter.setReadInfo(readIdList, item.getMenu_id());
        adapter.setItems(getContext(), item.getLists());
        strip.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // No convertView is passed, so every row is a new view.
            View view = adapter.getView(i, null, strip);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.openNews(position);
                }
            });
            strip.addView(view);
        }
    }
}
