package com.drabetro.cloud.fragments;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The news of a topic as a grid, two to a row.
 */
public class NewsGridFragment extends NewsListFragment {

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(currentActivity, 2);
    }
}
