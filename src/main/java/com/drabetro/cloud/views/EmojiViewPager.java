/*
 * A seven-column grid whose inline adapter shows twenty consecutive emoji code points followed by
 * a delete key in the last cell. A click position is turned into a code point by adding it to
 * FIRST. The listener receives both that code point and whether the delete cell was tapped.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.EmojiUtils;

/**
 * The emoji panel of the comment screens: a grid of emoji and, last, a delete key; a tap tells
 * the listener the emoji's code point, or that delete was tapped.
 */
public class EmojiViewPager extends GridView implements AdapterView.OnItemClickListener {
    /**
     * The first code point in the grid; the cell at position n shows FIRST + n.
     */
    private static final int FIRST = 0x1F600;
    private static final int COUNT = 20;
    private EmojiItemClickListener listener;

    public EmojiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(7);
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // One more than COUNT, for the delete key at position COUNT, so positions run from
                // 0 to 20.
                return COUNT + 1;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is not reused, so each call builds a new cell.
                TextView key = new TextView(getContext());
                key.setGravity(Gravity.CENTER);
                key.setPadding(0, 20, 0, 20);
                if (position == COUNT) {
                    key.setText(R.string.delete);
                } else {
                    key.setText(EmojiUtils.getEmojiStringByUnicode(FIRST + position));
                }
                return key;
            }
        });
        setOnItemClickListener(this);
    }

    public void setOnEmojiItemClick(EmojiItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // For the delete cell a code point is still computed (FIRST + 20), so a listener
            // checks isDelete before using unicodeInt.
            listener.onEmojiSelected(parent, view, position, id, FIRST + position, position == COUNT);
        }
    }

    public interface EmojiItemClickListener {
        void onEmojiSelected(AdapterView<?> parent, View view, int position, long id, int unicodeInt, boolean isDelete);
    }
}
