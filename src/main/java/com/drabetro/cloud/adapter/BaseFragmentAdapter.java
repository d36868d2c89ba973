package com.drabetro.cloud.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Base of the fragment pager adapters. Pages are kept as saved state when they leave, so adapters
 * that answer POSITION_NONE from getItemPosition can drop and rebuild pages.
 */
public abstract class BaseFragmentAdapter extends FragmentStatePagerAdapter {

    public BaseFragmentAdapter(FragmentManager fm) {
        super(fm);
    }
}
