/*
 * Pages through a caller-supplied list of PlatformHomeFragment2; count and pages come straight
 * from that list, kept by reference, so changes reach the pager only after notifyDataSetChanged.
 */
package com.drabetro.cloud.officialaccount.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.drabetro.cloud.officialaccount.fragment.PlatformHomeFragment2;

import java.util.List;

/**
 * 平台fragment
 */
public class PlatformFragmentAdapter extends FragmentStatePagerAdapter {
    private List<PlatformHomeFragment2> fragments;

    public PlatformFragmentAdapter(androidx.fragment.app.FragmentManager supportFragmentManager, List<PlatformHomeFragment2> fragments) {
        super(supportFragmentManager);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Only delegates: the state adapter saves the page's state and removes it, while the list
     * still holds the same instance for getItem to return later.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
