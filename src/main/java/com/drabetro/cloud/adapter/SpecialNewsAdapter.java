/*
 * Lists special-topic news grouped under category title rows and, in mode 1, folds long
 * categories. update keeps the first five items under each title, stores the rest in childItems
 * keyed by the title's index in the input list, and adds a load-more row of type 12345 after each
 * folded category. Tapping that row calls expandCategory, which puts the stored items back and
 * removes the row. A row is a title when its title is in titles and it has no contentid. Lists
 * given to setItems and addItems first pass through AppUtil.setReadedProperty.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.helper.ReadStatusHelper;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.BaseRefreshAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpecialNewsAdapter extends BaseRefreshAdapter<NewItem> {

    /**
     * Passed to FiveNewsItemUtils.bindItem for ordinary news rows.
     */
    RecyclerViewWithHeaderFooter recyclerView;
    private List<String> titles = new ArrayList<>();
    /**
     * Mode 2 shows every item; any other mode folds long categories. Only mode 1 notifies
     * updateListener after an expansion.
     */
    private int mode = 1;
    //存储同一分类下肚子过多的数据
    private HashMap<Integer, List<NewItem>> childItems;
    private OnUpdateListener updateListener;

    public SpecialNewsAdapter(Context context, RecyclerViewWithHeaderFooter recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
        this.context = context;
    }

    /**
     * A new childItems map is built on each call, so hidden items from a previous update are
     * dropped.
     */
    public void update(List<NewItem> list, List<String> titles, int mode) {
        this.titles = titles;
        this.mode = mode;
        childItems = new HashMap<>();
        setItems(insertLoadMoreMarkers(list));
    }

    /**
     * In fold mode the list passed in is itself changed: hidden items are removed from it, and
     * each title gets its index written into position. Example: title A at 0 with seven items and
     * title B at 8 with two give A, five items, a marker with position 0, B, and B's two items;
     * A's 6th and 7th items are kept under key 0.
     */
    private List<NewItem> insertLoadMoreMarkers(List<NewItem> list) {
        if (mode == 2) {
            //不折叠
            return list;
        }
        List<NewItem> copy = new ArrayList<>();
        int count = 0;
        for (int j = 0; j < list.size(); j++) {
            NewItem item = list.get(j);
            if (isCategoryTitle(item)) {
                //category title
                item.position = j;
                // count starts at 1 for each title, so the first five items pass the count > 5
                // test and the sixth and later ones are hidden.
                count = 1;
                copy = new ArrayList<>();
                childItems.put(j, copy);
            } else {
                if (count > 5) {
                    //超过 5 个
                    item.isVisible = false;
                    copy.add(item);
                }
                count++;
            }
        }
        //删除超过 5 个的 item
        for (int j = list.size() - 1; j >= 0; j--) {
            if (!list.get(j).isVisible) {
                list.remove(j);
            }
        }

        List<NewItem> result = new ArrayList<>();
        int position = -1;
        for (int i = 0; i < list.size(); i++) {
            NewItem item = list.get(i);
            if (isCategoryTitle(item)) {
                //category title
                if (position != -1 && hasChildItems(position)) {
                    NewItem loadMoreItem = new NewItem();
                    loadMoreItem.setType(12345);
                    loadMoreItem.position = position;
                    result.add(loadMoreItem);
                }
                position = item.position;
            }
            result.add(item);
        }
        // Handles the last category, which has no following title to trigger its marker.
        if (position != -1 && hasChildItems(position)) {
            NewItem loadMoreItem = new NewItem();
            loadMoreItem.setType(12345);
            loadMoreItem.position = position;
            result.add(loadMoreItem);
        }
        return result;
    }

    /**
     * Rebuilds the list from items. The hidden items are placed just before the title that follows
     * the folded category, or at the end if it is the last, which means right after its marker.
     * The marker for that category is then taken out. Example: A, c1 to c5, marker 0, B becomes A,
     * c1 to c5, c6, c7, B.
     */
    private void expandCategory(NewItem loadMoreItem) {
        int parentItemPosition = loadMoreItem.position;
        //先收集item数据
        List<NewItem> list = new ArrayList<>();
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            NewItem item = items.get(i);
            if (isCategoryTitle(item)) {
                //category title
                if (position != -1 && position == parentItemPosition) {
                    list.addAll(childItems.get(parentItemPosition));
                }
                position = item.position;
            }
            list.add(item);
        }
        if (position != -1 && position == parentItemPosition) {
            list.addAll(childItems.get(parentItemPosition));
        }
        //再删除load more item
        for (int i = list.size() - 1; i > 0; i--) {
            NewItem item = list.get(i);
            if (isLoadMoreItem(item) && item.position == parentItemPosition) {
                list.remove(i);
                break;
            }
        }
        setItems(list);

        if (null != updateListener && mode == 1) {
            updateListener.onUpdate();
        }
    }

    /**
     * A title index with no stored items, or one that is missing from the map, counts as having
     * nothing to expand.
     */
    private boolean hasChildItems(int position) {
        return childItems.containsKey(position) && childItems.get(position).size() > 0;
    }

    @Override
    public boolean isItemEnabled(int position) {
        NewItem item = getItem(position);
        // Category titles can never be enabled; other rows follow the base rule.
        return !isCategoryTitle(item) && super.isItemEnabled(position);
    }

    @Override
    public int getItemType(int position) {
        NewItem item = items.get(position);
        // The marker check comes first, so a marker row is never taken for a title.
        if (isLoadMoreItem(item)) {
            // "load more" row
            return 12345;
        }
        if (isCategoryTitle(item)) {
            // category title row
            return 12346;
        }
        return FiveNewsItemUtils.getNewsItemStyle(item);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            case 12345:
                itemView = LayoutInflater.from(context).inflate(R.layout.special_load_more_item_layout, parent, false);
                return new LoadMoreViewHolder(itemView);

            case 12346:
                itemView = LayoutInflater.from(context).inflate(R.layout.five_special_category_divider, parent, false);
                return new CategoryViewHolder(itemView);

        }
        return FiveNewsItemUtils.getViewHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        NewItem item = items.get(position);
        switch (getItemType(position)) {
            case 12345:
                ((LoadMoreViewHolder) holder).bind(item);
                break;
            case 12346:
                ((CategoryViewHolder) holder).bind(item);
                break;
            default:
                FiveNewsItemUtils.bindItem(recyclerView, holder, item);
                break;
        }
    }

    private boolean isLoadMoreItem(NewItem item) {
        return item.getType() == 12345;
    }

    public boolean isCategoryTitle(NewItem item) {
        // A news item that has a contentid is never a title, even if its text matches one of the
        // titles.
        return titles.contains(item.getTitle()) && item.getContentid() == null;
    }

    @Override
    public void setItems(List<NewItem> list) {
        super.setItems(AppUtil.setReadedProperty(context, list));
    }

    @Override
    public void addItems(List<NewItem> list) {
        super.addItems(AppUtil.setReadedProperty(context, list));
    }

    private class LoadMoreViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        private View loadMoreLayout;
        private TextView loadMoreIcon;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            loadMoreLayout = itemView.findViewById(R.id.load_more_layout);
            loadMoreIcon = (TextView) itemView.findViewById(R.id.load_more_icon);
            // The drop-down icon is applied once, when the holder is created.
            BgTool.setTextColorAndIcon(itemView.getContext(), loadMoreIcon, R.string.text_icon_drop_down);
        }

        /**
         * A new click listener is attached on each bind, so a recycled row always expands the
         * category of the marker it currently shows.
         */
        public void bind(final NewItem item) {
            loadMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandCategory(item);
                }
            });
        }
    }

    private class CategoryViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        TextView titleView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.news_item_category_title);
        }

        public void bind(NewItem item) {
            titleView.setText(item.getTitle());
            // The title's look follows the read flag that setReadedProperty set on the item.
            ReadStatusHelper.applyReadStatus(context, item.getIsReaded(), titleView);
            titleView.setText(item.getTitle());
        }
    }

    public void setUpdateListener(OnUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public interface OnUpdateListener {
        void onUpdate();
    }
}
