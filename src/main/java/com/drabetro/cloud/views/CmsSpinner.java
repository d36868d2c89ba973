package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.drabetro.cloud.adapter.SpinnerArrayAdapter;

import java.util.List;

/**
 * A drop-down of texts.
 */
public class CmsSpinner extends Spinner {

    public CmsSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DROPDOWN);
    }

    public void setList(List<String> list) {
        SpinnerArrayAdapter<String> adapter = new SpinnerArrayAdapter<>();
        adapter.setItems(getContext(), list);
        setAdapter(adapter);
    }
}
