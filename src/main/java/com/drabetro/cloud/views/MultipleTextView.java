/*
 * Builds one padded, grey-backed TextView per string and lays the words out in a flow. Each word
 * goes right of the previous one with a fixed gap, and moves to a new line when it would pass the
 * right edge. onMeasure and onLayout repeat the same wrapping walk. A change to the line-break
 * rule must be made in both, or the measured height and the placement will disagree.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import java.util.List;

/**
 * Words laid out left to right, wrapping to the next line; a tapped word is reported.
 */
public class MultipleTextView extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(String item);
    }

    private OnItemClickListener listener;
    /**
     * One pixel gap used between words and between lines. Horizontally it is also the word
     * padding, and vertically half of it.
     */
    private final int spacing;

    public MultipleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setContents(List<String> contents) {
        removeAllViews();
        // Null clears the words and leaves an empty view.
        if (contents == null) {
            return;
        }
        for (final String content : contents) {
            TextView word = new TextView(getContext());
            word.setText(content);
            word.setBackgroundResource(R.drawable.hot_num_shape_gray);
            word.setPadding(spacing, spacing / 2, spacing, spacing / 2);
            word.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(content);
                    }
                }
            });
            addView(word);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is taken from the spec whatever its mode, so the view always claims the full
        // width it is offered.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 test keeps a word wider than the view on a line of its own, where it
            // overflows, rather than wrapping before it. Example: width 300, spacing 20, words
            // 120, 150 and 50 wide. After the first word x is 140. 140 + 150 = 290 fits, and x
            // becomes 310. 310 + 50 > 300, so the third word starts a new line.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The height is the top of the last line plus its tallest word; with no words it is zero.
        setMeasuredDimension(width, y + lineHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Wraps against r - l using the widths measured in onMeasure. If the laid-out width
            // differs from the measured one, the lines can break before different words.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
