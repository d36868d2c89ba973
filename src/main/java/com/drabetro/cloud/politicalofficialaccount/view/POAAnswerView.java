/*
 * Shows one answer in a vertical layout inflated from poa_answer_content. The constructor finds
 * the child views once, setDisplayFlags sets the two divider lines and setData fills the three
 * texts; the two calls are independent and may come in any order.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.politicalofficialaccount.entity.POAAnswerEntity;

/**
 * A political account's answer: the account's name, the time and the answer; lines above and
 * below it as the display flags say (both by default).
 */
public class POAAnswerView extends LinearLayout {
    private final View topLine;
    private final View bottomLine;
    private final TextView nameView;
    private final TextView timeView;
    private final TextView contentView;

    public POAAnswerView(Context context) {
        // Rows built in code pass null attrs on to the layout constructor.
        this(context, null);
    }

    public POAAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflates into this view itself, so the ids below are found among its children; it must
        // come before the lookups.
        inflate(context, R.layout.poa_answer_content, this);
        topLine = findViewById(R.id.top_line);
        bottomLine = findViewById(R.id.bottom_line);
        nameView = findViewById(R.id.poa_answer_name);
        timeView = findViewById(R.id.poa_answer_time);
        contentView = findViewById(R.id.poa_answer_text);
    }

    public void setDisplayFlags(boolean showTopLine, boolean showBottomLine) {
        // GONE rather than INVISIBLE, so a hidden line takes no space.
        topLine.setVisibility(showTopLine ? VISIBLE : GONE);
        bottomLine.setVisibility(showBottomLine ? VISIBLE : GONE);
    }

    /**
     * answer must be non-null, since its getters are called directly.
     */
    public void setData(POAAnswerEntity answer) {
        nameView.setText(answer.getAccountName());
        timeView.setText(answer.getCreatedStr());
        contentView.setText(answer.getContent());
    }
}
