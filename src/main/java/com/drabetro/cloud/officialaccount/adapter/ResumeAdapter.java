/*
 * Pager adapter that declares four pages whose tab titles are fixed strings; the protected
 * constructor allows creation only from this package or a subclass.
 */
package com.drabetro.cloud.officialaccount.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ResumeAdapter extends FragmentPagerAdapter {

    protected ResumeAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 to 3 fall through to null, matching the count of four.
        switch (position) {
            case 0:
                return "头条";
            case 1:
                return "热点";
            case 2:
                return "娱乐";
            case 3:
                return "体育";
        }

        return null;
    }

}
