/*
 * Supplies a fixed four-page ViewPager. Every page is a public-platform fragment built from the
 * same menu entry and page source, and the pages differ only in their class and the position they
 * receive.
 */
package com.drabetro.cloud.officialaccount.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.officialaccount.fragment.PublicPlatformViewPagerFourFragment;
import com.drabetro.cloud.officialaccount.fragment.PublicPlatformViewPagerOneFragment;
import com.drabetro.cloud.officialaccount.fragment.PublicPlatformViewPagerThreeFragment;
import com.drabetro.cloud.officialaccount.fragment.PublicPlatformViewPagerTwoFragment;

public class MyPagerAdapter extends FragmentPagerAdapter {
    private MenuChildEntity menuChild;
    private String pageSource;

    public MyPagerAdapter(FragmentManager fm, MenuChildEntity menuChild, String pageSource) {
        super(fm);
        this.menuChild = menuChild;
        this.pageSource = pageSource;
    }

    @Override
    public Fragment getItem(int position) {
        // frg stays null only for positions outside 0 to 3, which the pager does not request while
        // getCount returns 4.
        BaseFragment frg = null;
        // Positions map to the fragment classes One, Three, Two and Four, in that order, so page 1
        // is the Three fragment and page 2 is the Two fragment; each fragment also receives its
        // position as its first argument.
        switch (position) {
            case 0:
                frg = PublicPlatformViewPagerOneFragment.newInstance(position, menuChild, pageSource);
                break;
            case 1:
                frg = PublicPlatformViewPagerThreeFragment.newInstance(position, menuChild, pageSource);
                break;
            case 2:
                frg = PublicPlatformViewPagerTwoFragment.newInstance(position, menuChild, pageSource);
                break;
            case 3:
                frg = PublicPlatformViewPagerFourFragment.newInstance(position, menuChild, pageSource);
                break;
        }
        return frg;
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of switch cases in getItem; raising it without adding a
        // case would make getItem return null for the new page.
        return 4;
    }

}
