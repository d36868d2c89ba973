/*
 * Pager adapter that creates one BrokeContentFragment for each non-null menu channel. setData
 * rebuilds the fragment list and notifies the pager. getItemPosition returns POSITION_NONE, so
 * after each setData the pager drops all existing pages and asks getItem again. Page titles are
 * read back from the menuItem argument stored in each fragment.
 */
package com.drabetro.cloud.broken.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.broken.fragment.BrokeContentFragment;

import java.util.ArrayList;
import java.util.List;

public class BrokePagerAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> fragments = new ArrayList<>();
    private BrokeMenuEntity menu;
    private NewsBrokeSettingItem settingItem;

    public BrokePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(BrokeMenuEntity menu, NewsBrokeSettingItem settingItem) {
        this.menu = menu;
        this.settingItem = settingItem;
        buildFragments();
        notifyDataSetChanged();
    }

    private void buildFragments() {
        fragments.clear();
        // With no menu the list stays empty, and getCount returns 0.
        if (this.menu == null) {
            return;
        }

        for (BrokeMenuEntity.BrokeMenuItem chanel : this.menu.getList()) {
            // Null entries are skipped, so page positions count only the non-null channels.
            if (chanel != null) {
                BaseFragment fragment = createFragment(chanel);
                fragments.add(fragment);
            }
        }
    }

    private BaseFragment createFragment(BrokeMenuEntity.BrokeMenuItem item) {
        if (item == null) {
            return null;
        }
        BaseFragment baseFragment = new BrokeContentFragment();
        Bundle bundle = new Bundle();
        // Copies the menu's page source onto the channel item before it is serialized into the
        // arguments.
        item.setPageSource(menu.getPageSource());
        bundle.putSerializable("menuItem", item);
        bundle.putSerializable("settingsEntity", settingItem);
        // Always false here, so every channel page lists all reports rather than only the member's
        // own.
        bundle.putBoolean("isMyBroke", false);
        baseFragment.setArguments(bundle);
        return baseFragment;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Depends on createFragment having stored the menu item under "menuItem".
        return ((BrokeMenuEntity.BrokeMenuItem) fragments.get(position).getArguments()
                .getSerializable("menuItem")).getName();
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so a rebuilt fragment list is never mixed with old pages.
        return POSITION_NONE;
    }
}
