package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.drabetro.cloud.adapter.SpinnerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down of texts whose first text is the prompt (for the report channels, the tab's
 * "latest" entry, no channel of its own): it stands last and is chosen until the user picks
 * another, so position n stands for the text n + 1.
 */
public class CmsSpinner extends Spinner {

    public CmsSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DROPDOWN);
    }

    public void setList(List<String> list) {
        List<String> shown = new ArrayList<>(list.subList(1, list.size()));
        shown.add(list.get(0));
        SpinnerArrayAdapter<String> adapter = new SpinnerArrayAdapter<>();
        adapter.setItems(getContext(), shown);
        setAdapter(adapter);
        setSelection(shown.size() - 1);
    }
}
