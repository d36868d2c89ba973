/*
 * Builds one fragment per menu entry for a pager backed by a FragmentManager. The fragment class
 * comes from the entry's type and, for "app" entries, from its app id, and the entry and flags are
 * passed in through a Bundle. The pager reads the fragments list; changes are staged in
 * pendingFragments and then swapped in all at once by applyPendingFragments, which calls
 * notifyDataSetChanged. Because getItemPosition answers POSITION_NONE, each swap makes the pager
 * rebuild its pages. Title lookup, link reloading and removal read menuChildren and the fragment
 * lists by the same index.
 */
package com.drabetro.cloud.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drabetro.cloud.askpoliticsaccount.fragments.AskPoliticsHomeFragment;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.fragment.BrokeTabFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.fragments.AppModuleFragment;
import com.drabetro.cloud.fragments.AppPageFragment;
import com.drabetro.cloud.fragments.CommonMenuFragment;
import com.drabetro.cloud.fragments.IndividualFragment;
import com.drabetro.cloud.fragments.IndividualizationFragment;
import com.drabetro.cloud.fragments.LbsFragment;
import com.drabetro.cloud.fragments.MediaFragment;
import com.drabetro.cloud.fragments.StreamFragment;
import com.drabetro.cloud.fragments.WebFragment;
import com.drabetro.cloud.officialaccount.fragment.PlatformHomeFragment;
import com.drabetro.cloud.wechatandweibo.twowei.TwoWeiFragment;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MenuPagerAdapter extends BaseFragmentAdapter {
    /**
     * Menu entries in page order. Never null after construction, because a null argument becomes
     * an empty list.
     */
    protected List<MenuChildEntity> menuChildren;
    protected List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Staging list for the next fragments snapshot. addMenuChild and removeMenuChild first fill it
     * from fragments when it is empty, so their edits build on the current pages.
     */
    protected List<BaseFragment> pendingFragments = new ArrayList<>();
    protected FragmentManager fragmentManager;
    protected WebFragment.TabChangeListener changeViewListener;
    protected String pageSource;
    /**
     * Used only for the isInSecondMenu and hideNav flags. They are true when this entity is set,
     * has children and has a non-empty submenu.
     */
    private MenuEntity menuEntity;

    public MenuPagerAdapter(FragmentManager fm, List<MenuChildEntity> menuChildren, String pageSource, WebFragment.TabChangeListener changeViewListener) {
        super(fm);
        this.fragmentManager = fm;
        this.menuChildren = null == menuChildren ? new ArrayList<MenuChildEntity>() : menuChildren;
        this.changeViewListener = changeViewListener;
        this.pageSource = pageSource;
        // initFragments runs before setMenuEntity can be called. The first batch of fragments is
        // therefore built with menuEntity null and every second-menu flag false; those flags only
        // take effect for fragments made by later updates.
        initFragments();
    }

    public void setMenuEntity(MenuEntity menuEntity) {
        this.menuEntity = menuEntity;
    }

    /**
     * Entries that are null or have an empty type get no fragment. When that happens, positions in
     * fragments stop matching positions in menuChildren.
     */
    private void initFragments() {
        fragments.clear();
        for (MenuChildEntity menuChild : menuChildren) {
            if (menuChild != null && !StringUtils.isEmpty(menuChild.getType())) {
                BaseFragment fragment = createFragment(menuChild);
                fragments.add(fragment);
            }
        }
    }

    /**
     * media, link and stream build fixed classes. lbs and individualization go through
     * createFragmentByType, individual2 goes through createFragmentById, and app switches on the
     * app id. Any other type falls back to createFragmentByType(null).
     */
    protected BaseFragment createFragment(MenuChildEntity menuChild) {
        if (menuChild == null) {
            return null;
        }
        BaseFragment fragment = null;
        Bundle bundle = new Bundle();
        // getType() must be non-null here; the callers skip entries with an empty type before
        // calling in.
        if (menuChild.getType().equals("media")) {
            bundle.putInt("menu_id", menuChild.getMenuid());
            fragment = new MediaFragment();
        } else if (menuChild.getType().equals("link")) {
            bundle.putString("url", menuChild.getUrl());
            bundle.putBoolean("isInSecondMenu", menuEntity != null && menuEntity.isHaschild() && null != menuEntity.getSubmenu() && menuEntity.getSubmenu().size() > 0);
            fragment = new WebFragment();
        } else if (menuChild.getType().equals("stream")) {
            bundle.putSerializable("entity", menuChild);
            bundle.putBoolean("isInSecondMenu", menuEntity != null && menuEntity.isHaschild() && null != menuEntity.getSubmenu() && menuEntity.getSubmenu().size() > 0);
            fragment = new StreamFragment();
        } else if (menuChild.getType().equals("lbs")) {
            bundle.putSerializable("entity", menuChild);
            fragment = createFragmentByType(menuChild.getType());
        } else if (menuChild.getType().equals("individualization")) {
            bundle.putSerializable("entity", menuChild);
            fragment = createFragmentByType(menuChild.getType());
        } else if (menuChild.getType().equals("individual2")) {
            bundle.putSerializable("entity", menuChild);
            fragment = createFragmentById(menuChild.getMenuid());
        } else if (menuChild.getType().equals("app")) {
            // Any app id not listed falls to the default case, which gets the fragment from
            // createFragmentByType(null).
            switch (menuChild.getAppid()) {
                case 209:
                case 213:
                    bundle.putSerializable("entity", menuChild);
                    bundle.putBoolean("isInSecondMenu", menuEntity != null && menuEntity.isHaschild() && null != menuEntity.getSubmenu() && menuEntity.getSubmenu().size() > 0);
                    fragment = new StreamFragment();
                    break;
                case 210:
                    bundle.putSerializable("entity", menuChild);
                    bundle.putBoolean("isInSecondMenu", menuEntity != null && menuEntity.isHaschild() && null != menuEntity.getSubmenu() && menuEntity.getSubmenu().size() > 0);
                    fragment = new BrokeTabFragment();
                    break;
                case 212:
                    fragment = new AppModuleFragment();
                    bundle.putSerializable("entity", menuChild);
                    break;
                //订阅号
                case 308:
                    bundle.putSerializable("entity", menuChild);
                    fragment = new PlatformHomeFragment();
                    break;
                case 400:
                    bundle.putSerializable("entity", menuChild);
                    fragment = new AppPageFragment();
                    break;
                case 10002:
                case 10015:
                    bundle.putString("title", menuChild.getName());
                    bundle.putBoolean("isInSecondMenu", menuEntity != null && menuEntity.isHaschild() && null != menuEntity.getSubmenu() && menuEntity.getSubmenu().size() > 0);
                    bundle.putSerializable("entity", menuChild);
                    fragment = new AskPoliticsHomeFragment();
                    break;
                case 10018:
                    // Unlike the other app ids, this case passes no entity. It always sets
                    // hideBack and takes hideNav from the second-menu test.
                    bundle.putBoolean("hideBack", true);
                    bundle.putBoolean("hideNav", menuEntity != null && menuEntity.isHaschild() && null != menuEntity.getSubmenu() && menuEntity.getSubmenu().size() > 0);
                    fragment = createWechatWeiboFragment();
                    break;
                case 50000:
                    bundle.putSerializable("entity", menuChild);
                    fragment = new AskPoliticsHomeFragment();
                    break;
                default :

                    bundle.putSerializable("entity", menuChild);
                    fragment = createFragmentByType(null);
            }
        } else {
            bundle.putSerializable("entity", menuChild);
            fragment = createFragmentByType(null);
        }
        if (fragment != null) {
            // Example: with pageSource "Home" and entry name "News" the fragment gets "Home/News".
            // With an empty pageSource it gets just "News".
            bundle.putString("pageSource", StringUtils.isEmpty(pageSource) ? menuChild.getName() : pageSource + "/" + menuChild.getName());
            fragment.setArguments(bundle);
            fragment.setChangeViewByLink(changeViewListener);
        }
        return fragment;
    }

    /**
     * These factories are protected, so a subclass can override them to swap the fragment class
     * without changing the type dispatch.
     */
    protected BaseFragment createFragmentById(int menuid) {
        return new IndividualFragment(menuid);
    }

    protected BaseFragment createWechatWeiboFragment() {
        return new TwoWeiFragment();
    }

    /**
     * Only "lbs" and "individualization" map to their own fragments. null or any other value
     * yields CommonMenuFragment.
     */
    protected BaseFragment createFragmentByType(String type) {
        if ("lbs".equals(type)) {
            return new LbsFragment();
        }

        if ("individualization".equals(type)) {
            return new IndividualizationFragment();
        }

        return new CommonMenuFragment();
    }


    /**
     * A position outside fragments throws IndexOutOfBoundsException.
     */
    public BaseFragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Copies the caller's list so that later edits to it don't reach the adapter. It then rebuilds
     * every fragment into pendingFragments, skipping entries without a type and null results, and
     * swaps them in. Unlike the constructor path, this uses the current menuEntity.
     */
    public void updateMenuChildren(List<MenuChildEntity> newMenuChildren) {
        this.menuChildren = newMenuChildren == null ? new ArrayList<>() : new ArrayList<>(newMenuChildren);
        pendingFragments.clear();
        for (MenuChildEntity menuChild : menuChildren) {
            if (menuChild != null && !StringUtils.isEmpty(menuChild.getType())) {
                BaseFragment fragment = createFragment(menuChild);
                if (fragment != null) {
                    pendingFragments.add(fragment);
                }
            }
        }
        applyPendingFragments();
    }

    /**
     * Replaces fragments with a copy of the staged list and empties the stage. Calling it with
     * nothing staged leaves the pager with no pages.
     */
    public void applyPendingFragments() {
        if (fragments != null) {
            fragments =  new ArrayList<>(pendingFragments);
            pendingFragments.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * The cast succeeds when menuChildren is an ArrayList, as it is after updateMenuChildren or a
     * null constructor argument. The list returned is the adapter's own, not a copy.
     */
    public ArrayList<MenuChildEntity> getMenuChildren() {
        return (ArrayList<MenuChildEntity>) menuChildren;
    }

    /**
     * Returns a separate snapshot, so the caller can change it without affecting the pages.
     */
    public List<MenuChildEntity> copyMenuChildren() {
        return new LinkedList<>(menuChildren);
    }

    /**
     * Appends the new fragment and the entry at the end of their lists, then applies at once. An
     * entry with an empty type is ignored.
     */
    public void addMenuChild(@NonNull MenuChildEntity menuChild) {
        if (menuChild != null && !StringUtils.isEmpty(menuChild.getType())) {
            if(pendingFragments.isEmpty()){
                pendingFragments = new ArrayList<>(fragments);
            }
            pendingFragments.add(createFragment(menuChild));
            menuChildren.add(menuChild);
            applyPendingFragments();
        }
    }


    public void removeMenuChild(MenuChildEntity menuChild) {
        // Filling the stage from fragments first means the removal edits the current pages rather
        // than an empty list.
        if(pendingFragments.isEmpty()){
            pendingFragments = new ArrayList<>(fragments);
        }
        if (menuChildren != null) {
            for (int i = 0; i < menuChildren.size(); i++) {
                // Matches by menu id and drops the entry and the fragment at the same index, which
                // relies on the two lists lining up.
                if (menuChild.getMenuid() == menuChildren.get(i).getMenuid()) {
                    menuChildren.remove(i);
                    pendingFragments.remove(i);
                }
            }
            applyPendingFragments();
        }
    }

    public void reloadLinkPage(int pos) {
        // Reloads only when the index exists and the entry is a link page. For example, pos 2 with
        // two entries does nothing.
        if (menuChildren.size() > pos && menuChildren.get(pos).getType().equals("link") && fragments.get(pos) != null) {
            fragments.get(pos).reloadWebView();
        }
    }

    public boolean isLinkPage(int index) {
        return menuChildren != null && menuChildren.size() > index && menuChildren.get(index) != null && "link".equals(menuChildren.get(index).getType());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any failure, such as a position past the end, falls back to the first entry's title.
        // With an empty list the fallback throws as well.
        try {
            return menuChildren.get(position).getName();
        } catch (Exception e) {
            return menuChildren.get(0).getName();
        }

    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        //禁止缓存 防止删除没有生效
        return POSITION_NONE;
    }
}
