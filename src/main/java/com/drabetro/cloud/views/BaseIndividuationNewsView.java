package com.drabetro.cloud.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A block of news on the individuation page; a tapped news item is reported with its index.
 */
public abstract class BaseIndividuationNewsView extends LinearLayout {

    public interface OnNewsItemClickListener {
        void onItemClick(View itemView, int index);
    }

    protected OnNewsItemClickListener newsItemClickListener;

    public BaseIndividuationNewsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setOnNewsItemClickListener(OnNewsItemClickListener listener) {
        newsItemClickListener = listener;
    }
}
