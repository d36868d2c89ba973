package com.drabetro.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the ListView and GridView adapters. The rows are one list, reached as items or list, and
 * the context as context or mContext. Subclasses draw a row in getItemView or createView; screens
 * fill, append and clear the rows under several names.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> items = new ArrayList<T>();
    protected List<T> list = items;
    protected Context context, mContext;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * The context is stored even when the list is null, and a null list keeps the current rows. A
     * non-null list is kept by reference.
     */
    public void setItems(Context context, List<T> items) {
        this.context = mContext = context;
        if (items != null) {
            this.items = list = items;
            notifyDataSetChanged();
        }
    }

    public void setData(Context context, List<T> items) {
        setItems(context, items);
    }

    public void init(Context context, List<T> items) {
        setItems(context, items);
    }

    public void setList(Context context, List<T> items) {
        setItems(context, items);
    }

    public void setItems(List<T> items) {
        setItems(context, items);
    }

    public void setData(List<T> items) {
        setItems(context, items);
    }

    public List<T> getList() {
        return items;
    }

    /**
     * Adds the rows after those already shown; a null list adds nothing.
     */
    private void append(List<T> rows) {
        if (rows != null) {
            items.addAll(rows);
            notifyDataSetChanged();
        }
    }

    public void addItems(List<T> rows) {
        append(rows);
    }

    public void appendItems(List<T> rows) {
        append(rows);
    }

    public void appendData(List<T> rows) {
        append(rows);
    }

    public void addList(List<T> rows) {
        append(rows);
    }

    public void addAll(List<T> rows) {
        append(rows);
    }

    public void addData(List<T> rows) {
        append(rows);
    }

    /**
     * Empties the adapter's list in place: a screen that keeps the list it handed over (the
     * account search adds its results to it) sees it empty too.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void clearData() {
        clear();
    }

    public void clearItems() {
        clear();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    protected View getItemView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    protected View createView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    /**
     * Overridden to true by the adapters whose rows show their read state.
     */
    protected boolean isReadStateEnabled() {
        return false;
    }
}
