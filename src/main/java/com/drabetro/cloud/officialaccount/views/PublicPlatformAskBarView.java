package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;

import java.util.List;

/**
 * The ask bar over the official accounts' news: its title and a few answered questions, each
 * with the account that answered it.
 */
public class PublicPlatformAskBarView extends LinearLayout {

    public PublicPlatformAskBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(List<PlatformQAEntity> questions) {
        removeAllViews();
        if (questions == null || questions.isEmpty()) {
            return;
        }
        TextView title = new TextView(getContext());
        title.setText(R.string.platform_ask_bar_label);
        addView(title);
        for (PlatformQAEntity question : questions) {
            TextView row = new TextView(getContext());
            row.setText(question.getAccount_name() + ": " + question.getQuestion());
            addView(row);
        }
    }
}
