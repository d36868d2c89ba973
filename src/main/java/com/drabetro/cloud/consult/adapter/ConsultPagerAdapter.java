/*
 * Turns a list of consult areas into one pager page each, choosing the page's fragment from the
 * area's list_type and the shared start data. setAreas rebuilds the whole fragment list and
 * notifies the pager. Because getItemPosition always answers POSITION_NONE, every existing page is
 * dropped and rebuilt from the new list. Titles come from the same area list with null entries
 * skipped, so title positions line up with fragment positions.
 */
package com.drabetro.cloud.consult.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.consult.fragment.ConsultFormFragment;
import com.drabetro.cloud.consult.fragment.ConsultListFragment;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.fragments.NewsListFragment;
import com.drabetro.cloud.fragments.NewsGridFragment;
import com.drabetro.cloud.fragments.NewsDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class ConsultPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Built only by buildFragments and holds one fragment per non-null area, in area order.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<ConsultAreaItemEntity> areas;
    private Context context;
    /**
     * Shared by every page: the form page receives it whole, and other pages read its force,
     * page-source and force-type values.
     */
    private ConsultStartDataEntity startData;

    public ConsultPagerAdapter(Context context, FragmentManager fm, ConsultStartDataEntity data) {
        super(fm);
        this.context = context;
        this.startData = data;
    }

    /**
     * Must be called before the pager shows any pages; until then the fragment list is empty and
     * the page count is zero.
     */
    public void setAreas(List<ConsultAreaItemEntity> areas) {
        this.areas = areas;
        buildFragments();
        notifyDataSetChanged();
    }

    /**
     * Null areas get no page, so fragments can be shorter than areas. A null area list leaves no
     * pages at all.
     */
    private void buildFragments() {
        fragments.clear();
        if (areas == null) {
            return;
        }
        for (ConsultAreaItemEntity item : areas) {
            if (item != null) {
                fragments.add(createFragment(item));
            }
        }
    }

    /**
     * list_type 3 gives a form page that receives startData. Type 2 builds a NewItem with appid
     * 10, startData's force_id as contentid and its page source. With force_type 1 that item goes
     * to a list or grid page under "entity"; with any other force_type it goes to a detail page
     * under "newItem". Any other type gives a list page that receives the area itself under
     * "menuItem".
     */
    private BaseFragment createFragment(ConsultAreaItemEntity item) {
        BaseFragment fragment = null;
        Bundle bundle = null;
        if (item != null) {

            if (item.getList_type() == 3) {
                bundle = new Bundle();
                fragment = new ConsultFormFragment();
                bundle.putSerializable("startData", startData);

            } else if (item.getList_type() == 2) {
                bundle = new Bundle();
                NewItem entity = new NewItem();
                entity.setAppid(10);
                entity.setContentid("" + startData.getForce_id());
                entity.setPageSource(startData.getPageSource());
                if (startData.getForce_type() == 1) {
                    bundle.putSerializable("entity", entity);
                    fragment = createTemplateFragment();
                } else {
                    bundle.putSerializable("newItem", entity);
                    fragment = new NewsDetailFragment();
                }
            } else {
                bundle = new Bundle();
                fragment = new ConsultListFragment();
                // The area entity itself is changed here, so the page source stays on the caller's
                // object too.
                item.setPageSource(startData.getPageSource());
                bundle.putSerializable("menuItem", item);
            }
            if (fragment != null) {
                fragment.setArguments(bundle);
            }
        }
        return fragment;
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Counts only non-null areas, as buildFragments does. For areas [A, null, B], position 1 skips
     * the null and returns B's name, matching the second fragment. A position past the last
     * counted area returns null.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        int index = -1;
        for (ConsultAreaItemEntity item : areas) {
            if (item != null && ++index == position) {
                return item.getName();
            }
        }
        return null;
    }

    /**
     * A template value of 5 or more gives a grid page; anything lower gives a list page.
     */
    private BaseFragment createTemplateFragment() {
        int i = TemplateManager.getTemplates(context);
        if (i >= 5) {
            return new NewsGridFragment();
        }
        return new NewsListFragment();
    }

    /**
     * Answering POSITION_NONE for every page makes notifyDataSetChanged drop and recreate all
     * pages, so pages built by an earlier setAreas are not reused.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
