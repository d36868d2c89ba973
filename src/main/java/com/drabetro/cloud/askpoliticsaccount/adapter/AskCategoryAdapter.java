/*
 * Backs a list or grid widget with a fixed list of AskCategroyEntity items, each shown as an icon
 * and a text label. getView inflates a row only when no recycled view is offered, and otherwise
 * reuses the CategoryHolder stored in that view's tag.
 */
package com.drabetro.cloud.askpoliticsaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.askpoliticsaccount.entity.AskCategroyEntity;

import java.util.List;

public class AskCategoryAdapter extends BaseAdapter {
    private List<AskCategroyEntity> categories;
    private Context context;

    public AskCategoryAdapter(Context context, List<AskCategroyEntity> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        // The list is used as passed to the constructor, and size() is called on it directly, so
        // it must not be null.
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryHolder categoryHolder;
        if (convertView == null) {
            categoryHolder = new CategoryHolder();
            // The icon and label views are looked up only for a newly inflated row, and reused
            // rows take them from the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.ask_category_item, null);
            categoryHolder.icon = convertView.findViewById(R.id.category_iv);
            categoryHolder.label = convertView.findViewById(R.id.category_tv);
            convertView.setTag(categoryHolder);
        } else {
            categoryHolder = (CategoryHolder) convertView.getTag();
        }

        AskCategroyEntity entity = categories.get(position);
        // entity.url is passed to Resources.getDrawable(int), so it holds a drawable resource id,
        // not a web address; an id with no resource throws Resources.NotFoundException.
        categoryHolder.icon.setImageDrawable(context.getResources().getDrawable(entity.url));
        categoryHolder.label.setText(entity.name);

        return convertView;
    }

    class CategoryHolder {
        private ImageView icon;
        private TextView label;
    }
}
