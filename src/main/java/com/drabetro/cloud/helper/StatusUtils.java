package com.drabetro.cloud.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.cetv.zgjy.R;

/**
 * Shows a report's review state (0 refused, 1 waiting, 2 published, 3 being dealt with, 4
 * answered). Others see only the states of a published report; the member sees every state of
 * their own.
 */
public class StatusUtils {

    public static void setStatus(Context context, int status, TextView view, boolean isMyBroke) {
        String[] states = context.getResources().getStringArray(R.array.broke_status);
        if (status < 0 || status >= states.length || !isMyBroke && status < 2) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setText(states[status]);
    }
}
