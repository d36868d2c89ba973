/*
 * Menu pager adapter that picks a fragment class from a menu type string. "lbs" and
 * "individualization" map to their own fragments, and any other value gives a DefaultFragment. The
 * constructor passes every argument straight to MenuPagerAdapter.
 */
package com.drabetro.cloud.adapter;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.fragments.DefaultFragment;
import com.drabetro.cloud.fragments.IndividualizationFragment;
import com.drabetro.cloud.fragments.LbsFragment;
import com.drabetro.cloud.fragments.WebFragment;

import java.util.List;

/**
 * Fragment工厂  see {@link MenuPagerAdapter}
 */
public class FragmentFactoryAdapter extends MenuPagerAdapter {

    public FragmentFactoryAdapter(androidx.fragment.app.FragmentManager fragmentManager, List<MenuChildEntity> menuList, String menuType, WebFragment.TabChangeListener tabChangeListener) {
        super(fragmentManager, menuList, menuType, tabChangeListener);
    }

    @Override
    protected BaseFragment createFragmentByType(String type) {
        // The constant goes first in each comparison, so a null type falls through to
        // DefaultFragment instead of throwing.
        if ("lbs".equals(type)) {
            return new LbsFragment();
        } else if ("individualization".equals(type)) {
            return new IndividualizationFragment();
        } else {
            return new DefaultFragment();
        }
    }
}
