/*
 * Shows NewsDetailFragment full-screen in the window's content view, with the window title removed
 * and all of the intent's extras passed to the fragment as its arguments.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.drabetro.cloud.fragments.NewsDetailFragment;

/**
 * Holds the detail page of a news item (extra newItem) opened from a list.
 */
public class DetailNewsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is added, so this call comes
        // before the fragment is attached.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            NewsDetailFragment fragment = new NewsDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }
}
