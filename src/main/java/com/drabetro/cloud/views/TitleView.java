package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

/**
 * Title bar with a back button on the left (title_left, it closes the screen unless the screen
 * sets its own click), the title in the middle and a hidden right button (title_right).
 */
public class TitleView extends RelativeLayout {
    private final TextView titleView;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.refresh_title_view, this);
        titleView = findViewById(R.id.title_middle);
        findViewById(R.id.title_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleRes(int resId) {
        setTitle(resId);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void showBackButton() {
        findViewById(R.id.title_left).setVisibility(VISIBLE);
    }

    public void setRightTextViewVisibility(int visibility) {
        findViewById(R.id.title_right).setVisibility(visibility);
    }
}
