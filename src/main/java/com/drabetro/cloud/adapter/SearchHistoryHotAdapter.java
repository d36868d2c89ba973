/*
 * Drives a RecyclerView of search history and hot sections from one flat list of
 * SearchHistoryHotItem. Items with a category name become header rows with an optional action
 * button. Items with an empty name become content rows that show their strings through
 * MultipleTextView. Header action taps go to ActionClickListener with the item, and taps on a
 * content string go to ContentClickListener with that string. Items marked invisible collapse to
 * zero size through setViewVisible.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.entities.SearchHistoryHotItem;
import com.drabetro.cloud.views.MultipleTextView;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int SEARCH_CATEGORY_ITEM = 501;
    private static final int SEARCH_CONTENT_ITEM = 502;

    protected Context context;
    /**
     * Starts as an empty list, so getItemCount works before setItems is ever called.
     */
    protected List<SearchHistoryHotItem> items = new ArrayList<>();
    protected ActionClickListener actionListener;
    protected ContentClickListener contentListener;

    public void setItems(List<SearchHistoryHotItem> mItems) {
        // A null argument is ignored and the current list is kept. A non-null list is stored by
        // reference, so later outside changes need another notify call.
        if (mItems == null) return;

        items = mItems;
        notifyDataSetChanged();
    }

    public List<SearchHistoryHotItem> getItems() {
        return items;
    }

    public SearchHistoryHotAdapter(Context mContext) {
        context = mContext;
    }

    @Override
    public int getItemViewType(int position) {
        SearchHistoryHotItem item = items.get(position);
        // A null or empty category name marks a content row. For example, categoryName "" yields
        // 502, and "热门" yields 501.
        boolean isEditable = TextUtils.isEmpty(item.categoryName);
        return isEditable ? SEARCH_CONTENT_ITEM : SEARCH_CATEGORY_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case SEARCH_CATEGORY_ITEM:
                View categoryView = LayoutInflater.from(context).inflate(R.layout.search_history_hot_category_item, parent, false);
                holder = new CategoryViewHolder(categoryView);
                break;
            case SEARCH_CONTENT_ITEM:
            // Any unexpected type also gets a content holder.
            default:
                View contentView = LayoutInflater.from(context).inflate(R.layout.search_history_hot_content_item, parent, false);
                holder = new ContentViewHolder(contentView);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchHistoryHotItem item = items.get(position);

        switch (getItemViewType(position)) {
            case SEARCH_CATEGORY_ITEM:
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                categoryViewHolder.bind(item);
                break;
            case SEARCH_CONTENT_ITEM:
                ContentViewHolder editViewHolder = (ContentViewHolder) holder;
                editViewHolder.bind(item);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected class CategoryViewHolder extends RecyclerView.ViewHolder {
        protected TextView nameView;
        protected TextView actionView;
        private CharSequence defaultActionText;
        private Typeface defaultActionTypeface;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.category_name);
            actionView = (TextView) itemView.findViewById(R.id.btn_action);
            // Saved from the inflated layout so that rows outside category 1 can restore the text
            // and typeface after a recycled view showed BgTool's icon.
            defaultActionText = actionView.getText();
            defaultActionTypeface = actionView.getTypeface();
        }

        public void bind(final SearchHistoryHotItem item) {
            nameView.setText(item.categoryName);

            // NO_ACTION hides the button. The click handler below is still attached, but a hidden
            // view receives no taps.
            if (item.actionId == SearchHistoryHotItem.NO_ACTION) {
                actionView.setVisibility(View.GONE);
            } else {
                actionView.setVisibility(View.VISIBLE);

                // Category id 1 shows an icon glyph. Every other category restores the layout's
                // original action text.
                if (item.categoryId == 1) {
                    BgTool.setTextColorAndIcon(context, actionView, R.string.text_icon_five_delete);
                } else {
                    actionView.setTypeface(defaultActionTypeface);
                    actionView.setText(defaultActionText);
                }
            }

            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onActionClick(item);
                    }
                }
            });

            setViewVisible(itemView, item.isVisible);
        }
    }

    /**
     * GONE is combined with zero width and height so a hidden row takes no space, and visible rows
     * go back to WRAP_CONTENT. The cast holds because rows are inflated against the RecyclerView
     * parent in onCreateViewHolder.
     */
    protected void setViewVisible(View itemView, boolean visible) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();

        if (visible) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            layoutParams.width = 0;
            layoutParams.height = 0;
            itemView.setVisibility(View.GONE);
        }

        itemView.setLayoutParams(layoutParams);
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {
        protected MultipleTextView contentView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            contentView = (MultipleTextView) itemView.findViewById(R.id.content);
        }

        public void bind(final SearchHistoryHotItem item) {
            contentView.setContents(item.contents);
            contentView.setOnItemClickListener(new MultipleTextView.OnItemClickListener() {
                @Override
                public void onItemClick(String item) {
                    if (contentListener != null) {
                        contentListener.onContentClick(item);
                    }
                }
            });

            // Applied on every bind, so a recycled holder picks up the current item's visibility.
            setViewVisible(itemView, item.isVisible);
        }
    }

    public void setActionListener(ActionClickListener listener) {
        actionListener = listener;
    }

    public void setContentListener(ContentClickListener listener) {
        contentListener = listener;
    }

    public interface ActionClickListener {
        void onActionClick(SearchHistoryHotItem item);
    }

    public interface ContentClickListener {
        void onContentClick(String item);
    }
}
