/*
 * Adapts NewItem rows for a ListView in one of two modes. In mode 1, resetData shows at most five
 * stories after each category header and keeps the rest in groupedItems, keyed by the header's
 * original index. It also adds a load-more row of type 12345 wherever stories were held back.
 * Tapping that row calls refreshGroup, which splices the held stories back in and drops the row.
 * In mode 2 the list is shown as given, with header, single-thumbnail and three-thumbnail rows.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.helper.ReadStatusHelper;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.CmsRelativeLayout;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsListAdapter extends BaseListAdapter<NewItem> {

    /**
     * Only handed on to NewsItemUtils when building mode 1 story rows.
     */
    private final ListView listView;
    /**
     * Held-back stories per category, keyed by the index the header had in the list given to
     * resetData, and rebuilt empty on each resetData.
     */
    private HashMap<Integer, List<NewItem>> groupedItems;
    private List<String> categoryTitles = new ArrayList<String>();
    /**
     * Told after a held-back group is expanded in mode 1.
     */
    private OnReloadListener listener;

    public void setListener(OnReloadListener listener) {
        this.listener = listener;
    }

    /**
     * mode:1代表正常模式(其中有分类，且对5个以上结果有限制)，2为不分组的普通列表
     */
    private int mode = 1;

    public NewsListAdapter(Context context, ListView listView) {
        this.listView = listView;
        this.context = context;
    }

    /**
     * categoryTitles and mode must be set and groupedItems cleared before groupItems runs, because
     * isCategory, the mode check and the grouping all read them.
     */
    public void resetData(Context context, List<NewItem> items, List<String> categoryTitles, int mode) {
        this.categoryTitles = categoryTitles;
        this.mode = mode;
        groupedItems = new HashMap<>();
        setItems(context, groupItems(items));
    }

    /**
     * Works in three passes: it marks the stories past the fifth after each header, drops them,
     * then rebuilds the list with a load-more row after each section that lost stories. Example: a
     * header at index 0 followed by eight stories gives the header, five stories and a load-more
     * row with position 0, and groupedItems holds the last three under key 0. The passed-in list
     * and its items are changed in place.
     */
    private List<NewItem> groupItems(List<NewItem> newItems) {
        if (mode == 2) {
            return newItems;
        }

        int toShowCount = 0;
        List<NewItem> group = new ArrayList<>();

        for (int i = 0; i < newItems.size(); i++) {
            NewItem item = newItems.get(i);
            // A header starts a new group under its own index and stores that index in
            // item.position, which links it to its load-more row. With the counter reset to 1,
            // stories at counts 1 to 5 pass, and the sixth, at count 6, is held back.
            if (isCategory(item)) {
                item.position = i;
                group = new ArrayList<>();
                groupedItems.put(i, group);
                toShowCount = 1;
                continue;
            }
            if (toShowCount > 5) {
                item.isVisible = false;
                group.add(item);
            }
            toShowCount += 1;
        }

        // Walking backwards keeps the indexes not yet visited stable while items are removed.
        for (int i = newItems.size() - 1; i >= 0; i--) {
            if (!newItems.get(i).isVisible) {
                newItems.remove(i);
            }
        }

        List<NewItem> result = new ArrayList<>();
        // Index of the header whose section is being copied, or -1 before the first header.
        int seCategory = -1;

        for (int i = 0; i < newItems.size(); i++) {
            NewItem item = newItems.get(i);
            if (isCategory(item)) {
                // The load-more row for the previous section goes just before the next header, so
                // it lands after that section's last visible story.
                if (seCategory != -1 && hasGroup(seCategory)) {
                    NewItem placeholder = new NewItem();
                    placeholder.setType(12345);
                    placeholder.position = seCategory;
                    result.add(placeholder);
                }
                seCategory = item.position;
            }
            result.add(item);
        }

        // The last section has no following header, so its load-more row is added after the loop.
        if (seCategory != -1 && hasGroup(seCategory)) {
            NewItem last = new NewItem();
            last.setType(12345);
            last.position = seCategory;
            result.add(last);
        }

        return result;
    }

    /**
     * Rebuilds the current rows with the held stories of the tapped category inserted at the end
     * of its section, before the next header or at the list's end. This puts them after the
     * load-more row, and that row is then removed. The held stories stay in groupedItems.
     */
    private void refreshGroup(final NewItem item) {

        int category = item.position;

        List<NewItem> newGroup = new ArrayList<>();

        int seCategory = -1;
        for (int i = 0; i < items.size(); i++) {
            NewItem one = items.get(i);
            if (isCategory(one)) {
                // A header ends the previous section, and if that section is the tapped one, its
                // held stories go in before this header.
                if (seCategory != -1 && seCategory == category) {
                    newGroup.addAll(groupedItems.get(category));
                }
                seCategory = one.position;
            }
            newGroup.add(one);
        }

        if (seCategory != -1 && seCategory == category) {
            newGroup.addAll(groupedItems.get(category));
        }

        // Searches from the end and stops at the first match, so one load-more row is removed;
        // index 0 is not checked.
        for (int i = newGroup.size() - 1; i > 0; i--) {
            NewItem one = newGroup.get(i);
            if (isPlaceholder(one) && one.position == category) {
                newGroup.remove(i);
                break;
            }
        }

        setItems(context, newGroup);
        if (listener != null && mode == 1) {
            listener.onDataChanged();
        }
    }


    /**
     * False both for a header with no entry and for one whose held list is empty.
     */
    private boolean hasGroup(int category) {
        return groupedItems.containsKey(category) && groupedItems.get(category).size() > 0;
    }

    /**
     * Header rows cannot be selected or clicked.
     */
    @Override
    public boolean isEnabled(int position) {
        return !isCategory(getItem(position)) && super.isEnabled(position);
    }

    private boolean isPlaceholder(NewItem item) {
        return item.getType() == 12345;
    }

    /**
     * A row counts as a header only if its title is in categoryTitles and it has no contentid, so
     * a story sharing a header's title still renders as a story.
     */
    public boolean isCategory(NewItem item) {
        return categoryTitles.contains(item.getTitle()) && item.getContentid() == null;
    }

    @Override
    protected View getItemView(final int i, View view, ViewGroup parent) {
        final NewItem item = items.get(i);
        if (item == null) {
            return view;
        }

        // Mode 1 tests for the load-more row before the header test, and mode 2 lists never
        // contain load-more rows.
        if (mode == 1) {
            if (isPlaceholder(item)) {
                return bindLoadMore(view, item);
            } else if (isCategory(item)) {
                return bindCategoryView(view, item);
            } else {
                return NewsItemUtils.getNewsItemView(context, items.get(i), i, view, parent, listView);
            }
        } else {
            if (isCategory(item)) {
                return bindCategoryView(view, item);
            } else if (item.getAppid() == 2 && item.getThumbs() != null && item.getThumbs().size() >= 3) {
                return bindStyle8View(view, item);
            } else {
                return bindStyle6View(view, item);
            }
        }
    }

    private View bindLoadMore(View view, final NewItem item) {
        LoadMoreHolder holder;
        // Holders are tagged under their layout id, so a recycled view from another layout has no
        // tag under this key. A new view is then inflated instead of being rebound with the wrong
        // holder.
        if (view == null || view.getTag(R.layout.special_load_more_item_layout) == null) {
            view = LayoutInflater.from(context).inflate(R.layout.special_load_more_item_layout, null);
            holder = new LoadMoreHolder(view);
            view.setTag(R.layout.special_load_more_item_layout, holder);
        } else {
            holder = (LoadMoreHolder) view.getTag(R.layout.special_load_more_item_layout);
        }

        // Set on every bind because a recycled row must expand the group of the item it now shows.
        holder.loadMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshGroup(item);
            }
        });
        return view;
    }

    private View bindStyle6View(View view, final NewItem newItem) {

        // Template level 4 or above picks the newer layout, and the tag check uses whichever id is
        // picked.
        int id = TemplateManager.getTemplates(context) >= 4 ? R.layout.view_news_item_style6_new : R.layout.view_news_item_style6;

        ThumbHolder holder;
        if (view == null || view.getTag(id) == null) {
            view = LayoutInflater.from(context).inflate(id, null);
            holder = new ThumbHolder(view);
            view.setTag(id, holder);
        } else {
            holder = (ThumbHolder) view.getTag(id);
        }
        holder.bind(newItem);
        return view;
    }

    private View bindStyle8View(View view, NewItem newItem) {
        ThreeThumbHolder holder;
        if (view == null || view.getTag(R.layout.view_news_item_style8) == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_news_item_style8, null);
            holder = new ThreeThumbHolder(view);
            view.setTag(R.layout.view_news_item_style8, holder);
        } else {
            holder = (ThreeThumbHolder) view.getTag(R.layout.view_news_item_style8);
        }

        holder.bind(newItem);

        return view;
    }

    private View bindCategoryView(View view, NewItem newItem) {
        CategoryHolder holder;
        if (view == null || view.getTag(R.layout.special_category_divider) == null) {
            view = LayoutInflater.from(context).inflate(R.layout.special_category_divider, null);
            holder = new CategoryHolder(view);
            view.setTag(R.layout.special_category_divider, holder);
        } else {
            holder = (CategoryHolder) view.getTag(R.layout.special_category_divider);
        }
        holder.bind(newItem);
        return view;
    }

    private class LoadMoreHolder {

        private View loadMoreLayout;
        private TextView loadMoreIcon;

        public LoadMoreHolder(View view) {
            loadMoreLayout = view.findViewById(R.id.load_more_layout);
            loadMoreIcon = (TextView) view.findViewById(R.id.load_more_icon);
            BgTool.setTextColorAndIcon(view.getContext(), loadMoreIcon, R.string.text_icon_drop_down);
        }
    }

    private class CategoryHolder {
        public CategoryHolder(View view) {
            title = (TextView) view.findViewById(R.id.news_item_category_title);
            line1 = view.findViewById(R.id.news_item_line1);
            line2 = view.findViewById(R.id.news_item_line2);
        }

        public void bind(NewItem newItem) {
            title.setText(newItem.getTitle());
            ReadStatusHelper.applyReadStatus(context, newItem.getIsReaded(), title);
            title.setText(newItem.getTitle());

            // From template level 5 the header gets dark text on white, a 15dp text size and both
            // divider lines. Below that it gets grey text on a light background at 12dp, with the
            // lines hidden. The value named padding is the text size in pixels.
            boolean mode2 = TemplateManager.getTemplates(context) >= 5;
            int color = mode2 ? context.getResources()
                    .getColor(R.color.color_333333) : context.getResources()
                    .getColor(R.color.color_585858);
            int bg = mode2 ? Color.WHITE : context.getResources()
                    .getColor(R.color.color_eef1f6);
            int padding = mode2 ? context.getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP) : context.getResources().getDimensionPixelSize(R.dimen.DIMEN_12DP);
            title.setTextColor(color);
            title.setBackgroundColor(bg);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, padding);
            line1.setVisibility(mode2 ? View.VISIBLE : View.GONE);
            line2.setVisibility(mode2 ? View.VISIBLE : View.GONE);
        }

        TextView title;
        View line1;
        View line2;
    }

    private class ThumbHolder {

        public ThumbHolder(View view) {
            thumb = (ImageView) view.findViewById(R.id.news_item_thumb);
            title = (TextView) view.findViewById(R.id.news_item_title);
            timeLine = (LinearLayout) view.findViewById(R.id.news_time_line);
            tagIcon = (LinearLayout) view.findViewById(R.id.news_item_tag_icon);
            time = (TextView) view.findViewById(R.id.news_item_time);
            tag = (TextView) view.findViewById(R.id.news_item_tag);
            icon = (TextView) view.findViewById(R.id.news_item_icon);
            // The row's root must be a CmsRelativeLayout, which is given the title view.
            CmsRelativeLayout relativeLayout = (CmsRelativeLayout) view;
            relativeLayout.setTextView(title);
        }

        public void bind(NewItem newItem) {
            // An item without a thumb hides the image. Otherwise the loading drawable is set first
            // so a recycled row does not show its old picture while the new one loads.
            if (TextUtils.isEmpty(newItem.getThumb())) {
                thumb.setVisibility(View.GONE);
            } else {
                thumb.setVisibility(View.VISIBLE);
                thumb.setImageResource(R.drawable.loading_more_default_bg);
                AppImageUtils.setNewsItemImage(context, newItem.getThumb(), thumb, ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_more_default_bg);
            }
            timeLine.setVisibility(View.VISIBLE);
            tagIcon.setVisibility(View.VISIBLE);
            tag.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
            time.setText(newItem.getTimepoint());
            title.setText(newItem.getTitle());
            ReadStatusHelper.applyReadStatus(context, newItem.getIsReaded(), title);
            ActivityUtils.setNewsItemTag(context, tagIcon, tag, icon, newItem.getAppid());
        }

        private ImageView thumb;
        private TextView title;
        private LinearLayout timeLine;
        private LinearLayout tagIcon;
        private TextView time;
        private TextView tag;
        private TextView icon;
    }

    private class ThreeThumbHolder {
        public ThreeThumbHolder(View view) {
            thumb1 = (ImageView) view.findViewById(R.id.news_item_thumb1);
            thumb2 = (ImageView) view.findViewById(R.id.news_item_thumb2);
            thumb3 = (ImageView) view.findViewById(R.id.news_item_thumb3);
            title = (TextView) view.findViewById(R.id.news_item_title);
            time = (TextView) view.findViewById(R.id.news_item_time);
            timeLine = (LinearLayout) view.findViewById(R.id.news_time_line);
            CmsRelativeLayout relativeLayout = (CmsRelativeLayout) view;
            relativeLayout.setTextView(title);
        }

        public void bind(NewItem newItem) {
            List<String> urls = newItem.getThumbs();
            int screenWidth = ScreenUtils.getScreenWidth(context);
            timeLine.setVisibility(View.VISIBLE);
            time.setText(newItem.getTimepoint());
            // getDimension returns a float, and the compound assignment truncates the result back
            // to int.
            screenWidth -= context.getResources().getDimension(R.dimen.DIMEN_40DP);
            float width = computeThumbWidth(screenWidth);
            setThumbSize(thumb1, width);
            setThumbSize(thumb2, width);
            setThumbSize(thumb3, width);
            // All three slots get the loading drawable, so slots with no URL do not keep a
            // recycled image.
            thumb1.setImageResource(R.drawable.loading_more_default_bg);
            thumb2.setImageResource(R.drawable.loading_more_default_bg);
            thumb3.setImageResource(R.drawable.loading_more_default_bg);

            if (urls != null) {
                if (urls.size() == 1) {
                    AppImageUtils.setNewsItemImage(context, urls.get(0), thumb1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                } else if (urls.size() == 2) {
                    AppImageUtils.setNewsItemImage(context, urls.get(0), thumb1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context, urls.get(1), thumb2, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                } else if (urls.size() >= 3) {
                    AppImageUtils.setNewsItemImage(context, urls.get(0), thumb1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context, urls.get(1), thumb2, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context, urls.get(2), thumb3, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                }
            }
            title.setText(newItem.getTitle());
            ReadStatusHelper.applyReadStatus(context, newItem.getIsReaded(), title);
        }

        private ImageView thumb1;
        private ImageView thumb2;
        private ImageView thumb3;
        private TextView title;
        private LinearLayout timeLine;
        private TextView time;
    }

    /**
     * Returns a unit such that three thumbs fill the width left after two 10dp+5dp allowances: 48
     * units of 16×9 thumbs for template 4, otherwise 12 units of 4×3 thumbs. Example at density 3
     * on a 1080 screen: 1080 − 120 = 960, minus 90 gives 870, so the unit is 72.5, or 18.125 for
     * template 4.
     */
    private float computeThumbWidth(int layoutWidth) {
        if (TemplateManager.getTemplates(context) == 4) {
            return (layoutWidth - (context.getResources().getDimension(R.dimen.DIMEN_10DP) + context.getResources().getDimension(R.dimen.DIMEN_5DP)) * 2) / 48f;
        } else {

            return (layoutWidth - (context.getResources().getDimension(R.dimen.DIMEN_10DP) + context.getResources().getDimension(R.dimen.DIMEN_5DP)) * 2) / 12f;
        }
    }

    /**
     * With 72.5 this gives 290 × 217, and with 18.125 it gives 290 × 163, since both sides
     * truncate to int. The cast requires the image to sit in a LinearLayout.
     */
    private void setThumbSize(ImageView imageView, float base) {
        LinearLayout.LayoutParams imageViewParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        if (TemplateManager.getTemplates(context) == 4) {
            imageViewParams.width = (int) (base * 16);
            imageViewParams.height = (int) (base * 9);
        } else {
            imageViewParams.width = (int) (base * 4);
            imageViewParams.height = (int) (base * 3);
        }
        imageView.setLayoutParams(imageViewParams);
    }

    /**
     * setItems, addItems and appendItems all pass their items through AppUtil.setReadedProperty
     * before the base class stores them.
     */
    @Override
    public void setItems(Context context, List<NewItem> items) {
        super.setItems(context, AppUtil.setReadedProperty(context, items));
    }

    @Override
    public void addItems(List<NewItem> newItems) {
        super.addItems(AppUtil.setReadedProperty(context, newItems));
    }

    @Override
    public void appendItems(List<NewItem> moreItems) {
        super.appendItems(AppUtil.setReadedProperty(context, moreItems));
    }

    public interface OnReloadListener {
        void onDataChanged();
    }
}
