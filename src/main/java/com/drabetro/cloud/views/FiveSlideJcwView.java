package com.drabetro.cloud.views;

import android.content.Context;

import com.drabetro.cloud.adapter.BaseRecyclerAdapter;
import com.drabetro.cloud.adapter.FiveSlideAdapter;

/**
 * Slide header of the official accounts' home: the slides as picture cards (FiveSlideAdapter) in
 * the looping pager of FiveSlideNewsView.
 */
public class FiveSlideJcwView extends FiveSlideNewsView {

    public FiveSlideJcwView(Context context) {
        super(context);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter(Context context, BaseRecyclerAdapter.OnItemClickListener listener) {
        FiveSlideAdapter slideAdapter = new FiveSlideAdapter(context);
        slideAdapter.setItemClickListener(listener);
        return slideAdapter;
    }
}
