package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

/**
 * The voice input panel of the comment screens: a button that starts listening and, tapped
 * again, stops it; the screen is told each through its listener.
 */
public class CommentVoiceView extends LinearLayout implements View.OnClickListener {
    private final TextView button;
    private CommentVoiceListener listener;
    private boolean listening;

    public CommentVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        button = new TextView(context);
        button.setPadding(40, 40, 40, 40);
        button.setOnClickListener(this);
        addView(button);
        reset();
    }

    public void setCommentViewCallback(CommentVoiceListener listener) {
        this.listener = listener;
    }

    /**
     * Back to the idle state, not listening.
     */
    public void reset() {
        listening = false;
        button.setText(R.string.comment_voice_start);
    }

    @Override
    public void onClick(View v) {
        listening = !listening;
        button.setText(listening ? R.string.comment_voice_stop : R.string.comment_voice_start);
        if (listener != null) {
            if (listening) {
                listener.startVoiceInput();
            } else {
                listener.stopVoiceInput();
            }
        }
    }

    public interface CommentVoiceListener {
        void startVoiceInput();

        void stopVoiceInput();
    }
}
