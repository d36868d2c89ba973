/*
 * ListView adapter for NewItem rows. setItems, addItems and appendItems each pass the incoming
 * list through AppUtil.setReadedProperty with the context before handing it to BaseListAdapter,
 * and isReadStateEnabled returns true. createView delegates to getItemView, so subclasses can swap
 * the row builder and still keep this list handling.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.cmstopcloud.librarys.utils.AppUtil;

import java.util.List;

/**
 * 基本列表适配器
 *
 */
public class NewsListAdapter2 extends BaseListAdapter<NewItem> {

    /**
     * Stays Integer.MAX_VALUE when the constructor without a display mode is used.
     */
    protected int displayMode = Integer.MAX_VALUE;
    protected final ListView listView;

    public NewsListAdapter2(Context context, List<NewItem> items, int displayMode, ListView listView) {
        super();
        this.displayMode = displayMode;
        // The overridden setItems runs here, so the first list also goes through
        // setReadedProperty.
        setItems(context, items);
        this.listView = listView;
    }

    public NewsListAdapter2(Context context, List<NewItem> items, ListView listView) {
        super();
        setItems(context, items);
        this.listView = listView;
    }


    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    protected View getItemView(int position, View convertView, ViewGroup parent) {
        return NewsItemUtils.getNewsItemView(context, items.get(position), position, displayMode, convertView, parent, listView);
    }

    @Override
    public void setItems(Context context, List<NewItem> items) {
        super.setItems(context, AppUtil.setReadedProperty(context, items));

    }

    @Override
    public void addItems(List<NewItem> items) {
        // Uses the context field rather than a parameter; the constructors set it through
        // setItems.
        super.addItems(AppUtil.setReadedProperty(context, items));
    }

    @Override
    public void appendItems(List<NewItem> items) {
        super.appendItems(AppUtil.setReadedProperty(context, items));
    }

    @Override
    protected boolean isReadStateEnabled() {
        return true;
    }
}
