/*
 * Supplies a fixed set of four platform pages, each made by its fragment's newInstance with the
 * page index, the menu child and the platform string given to the constructor.
 * FragmentPagerAdapter asks getItem only when no fragment exists yet for a position, so these
 * arguments are read when a page is first created.
 */
package com.drabetro.cloud.officialaccount.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.officialaccount.fragment.MySubscribeFragment;
import com.drabetro.cloud.officialaccount.fragment.PlatformAskBarFragment;
import com.drabetro.cloud.officialaccount.fragment.PlatformListFragment;
import com.drabetro.cloud.officialaccount.fragment.PlatformMyAnswerFragment3;

/**
 * 平台fragment
 */
public class PlatformPagerAdapter extends FragmentPagerAdapter {
    /**
     * Platform string from the constructor, passed unchanged to every page.
     */
    private String argument;
    private MenuChildEntity menuChild;

    public PlatformPagerAdapter(androidx.fragment.app.FragmentManager fm, MenuChildEntity menuChild, String platform) {
        super(fm);
        this.menuChild = menuChild;
        this.argument = platform;
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem: any index outside 0 to 3 leaves the fragment null.
        return 4;
    }

    @Override
    public Fragment getItem(int index) {
        BaseFragment fragment = null;
        switch (index) {
            case 0:
                fragment = PlatformMyAnswerFragment3.newInstance(index, menuChild, argument);
                break;
            case 1:
                fragment = PlatformAskBarFragment.newInstance(index, menuChild, argument);
                break;
            case 2:
                fragment = MySubscribeFragment.newInstance(index, menuChild, argument);
                break;
            case 3:
                fragment = PlatformListFragment.newInstance(index, menuChild, argument);
                break;
        }
        return fragment;
    }
}
