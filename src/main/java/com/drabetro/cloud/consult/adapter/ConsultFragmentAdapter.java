/*
 * Pager adapter that serves a caller-supplied list of fragments by position and reports its size
 * as the page count.
 */
package com.drabetro.cloud.consult.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drabetro.cloud.adapter.BaseFragmentAdapter;

import java.util.LinkedList;
import java.util.List;

public class ConsultFragmentAdapter extends BaseFragmentAdapter {
    protected FragmentManager fragmentManager;
    protected List<Fragment> fragments = new LinkedList<>();

    public ConsultFragmentAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    /**
     * A null argument is ignored and the previous pages stay. Otherwise the given list object
     * itself becomes the page list, and the pager is told to refresh.
     */
    public void setFragments(List fragments) {
        if (fragments == null) {
            return;
        }
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
