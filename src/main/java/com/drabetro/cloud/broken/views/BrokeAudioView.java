package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.view.View;

import com.drabetro.cloud.views.AudioLayoutView;

/**
 * A recording attached to a report being written: the audio block, with a delete button that
 * tells the listener.
 */
public class BrokeAudioView extends AudioLayoutView {

    public BrokeAudioView(Context context) {
        super(context);
    }

    public void setOnDeleteAudioClickListener(final OnDeleteAudioClickListener listener) {
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDeleteClick(view);
            }
        });
    }

    public interface OnDeleteAudioClickListener {
        void onDeleteClick(View view);
    }
}
