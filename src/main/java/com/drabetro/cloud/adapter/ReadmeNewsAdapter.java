/*
 * Feeds a header/footer-capable recycler list with two kinds of module. Entities whose type is
 * "circle" become a ReadmeScrollView, and all others become a titled block whose GridView is
 * backed by a new NewsAdapter. The "more" area opens LinkActivity when status is "enable" and a
 * link is present, and otherwise opens ReadmeVideoNewsActvity with ids, title and the read list.
 * setReadInfo should run before binding, because both holder kinds and each nested NewsAdapter
 * take readIdList and menuId at bind time. All of them share that one list instance, so ids
 * recorded from a grid tap are visible to later binds.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.ReadmeVideoNewsActvity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;
import com.drabetro.cloud.views.ReadmeScrollView;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.RecyclerBaseAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.ArrayList;

public class ReadmeNewsAdapter extends RecyclerBaseAdapter<ReadmeNewsItemEntity> {

    /**
     * Private view-type codes returned by getContentItemViewType and checked when holders are
     * created and bound.
     */
    private static final int REAMDE_CIRCLE_MENU_ITEM = 400;
    private static final int REAMDE_NEW_MENU_ITEM = 401;

    private ArrayList<String> readIdList;
    private int menuId;
    private String pageSource;

    public ReadmeNewsAdapter(Context context, String pageSource) {
        super(context);
        this.pageSource = pageSource;
    }

    public void setReadInfo(ArrayList<String> list, int menuId) {
        this.readIdList = list;
        this.menuId = menuId;
    }

    @Override
    public int getContentItemViewType(int position) {
        // "circle".equals(type) tolerates null, so a null type maps to the news block.
        String type = items.get(position).getType();
        if ("circle".equals(type))
            return REAMDE_CIRCLE_MENU_ITEM;
        else
            return REAMDE_NEW_MENU_ITEM;
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewWithHeaderFooter.BaseViewHolder viewHolder;
        // Tests against the circle type only, so any other code builds the news holder. This
        // matches the mapping in getContentItemViewType.
        if (viewType != REAMDE_CIRCLE_MENU_ITEM) {
            View cv = LayoutInflater.from(context).inflate(R.layout.readme_video_news_layout, null);
            viewHolder = new ReadmeNewsViewHolder(cv);
        } else {
            // The scroll view is built in code and receives pageSource; no layout is inflated for
            // it.
            viewHolder = new ReadmeScrollViewHolder(new ReadmeScrollView(context, pageSource));
        }
        return viewHolder;
    }

    @Override
    public void onBindContentViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder viewHolder, int position) {
        ReadmeNewsItemEntity item = items.get(position);
        // Recomputes the type from the item instead of inspecting the holder, so the casts hold
        // only while creation and binding use the same mapping.
        if (getContentItemViewType(position) != REAMDE_CIRCLE_MENU_ITEM) {
            ReadmeNewsViewHolder holder = (ReadmeNewsViewHolder) viewHolder;
            holder.bind(item);
        } else {
            ReadmeScrollViewHolder holder = (ReadmeScrollViewHolder) viewHolder;
            holder.bind(item);
        }
    }

    private class ReadmeNewsViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        TextView titleView;
        View moreLayout;
        GridView gridView;
        View itemView;
        View line;
        TextView historyRightView;

        ReadmeNewsViewHolder(View view) {
            super(view);
            itemView = view;
            titleView = (TextView) view.findViewById(R.id.title);
            moreLayout = view.findViewById(R.id.more_layout);
            gridView = (GridView) view.findViewById(R.id.gridview);
            line = view.findViewById(R.id.line);
            historyRightView = (TextView) view.findViewById(R.id.my_browsing_history_right);
        }

        void bind(final ReadmeNewsItemEntity entity) {
            // The icon and theme-coloured line are reapplied on every bind.
            BgTool.setTextColorAndIcon(context, historyRightView, R.string.text_icon_scroll_right);
            line.setBackgroundColor(ActivityUtils.getThemeColor(context));

            //添加模块标题
            titleView.setText(entity.getPart_name());

            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Both conditions must hold. For example, status "enable" with an empty link
                    // still opens the video news screen.
                    if ("enable".equals(entity.getStatus()) && !TextUtils.isEmpty(entity.getLink())) {
                        intent.setClass(context, LinkActivity.class);
                        intent.putExtra("title", entity.getPart_name());
                        intent.putExtra("url", entity.getLink());
                        intent.putExtra("pageSource", pageSource);
                    } else {
                        intent.setClass(context, ReadmeVideoNewsActvity.class);
                        intent.putExtra("module_menu_id", entity.getMenu_id());
                        intent.putExtra("menu_id", menuId);
                        intent.putExtra("content_id", entity.getContent_id());
                        intent.putExtra("title", entity.getPart_name());
                        // Passes the shared read list so the next screen can show read state.
                        intent.putStringArrayListExtra("readIdList", readIdList);
                        intent.putExtra("pageSource", pageSource);
                    }
                    context.startActivity(intent);
                }
            });
            // A fresh NewsAdapter is made on every bind, so the grid always reflects the entity
            // now bound to this holder.
            final NewsAdapter newsAdapter = new NewsAdapter(context, pageSource);
            newsAdapter.setReadInfo(readIdList, menuId);
            newsAdapter.setItems(context, entity.getLists());
            gridView.setAdapter(newsAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NewItem newItem = new NewItem();
                    newItem.setContentid(entity.getContent_id());

                    // Greys the tapped title at once to mark it as read, without waiting for the
                    // grid to rebind.
                    TextView titleView = (TextView) view.findViewById(R.id.title);
                    if (null != titleView) {
                        titleView.setTextColor(context.getResources().getColor(R.color.color_999999));
                    }

                    // Records the read id, saves history if it is new, and starts the detail
                    // screen.
                    newsAdapter.openNews(position);
                }
            });
        }
    }

    private class ReadmeScrollViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        ReadmeScrollView scrollView;

        ReadmeScrollViewHolder(ReadmeScrollView view) {
            super(view);
            scrollView = view;
        }

        /**
         * The scroll view is given the same shared read list.
         */
        void bind(ReadmeNewsItemEntity item) {
            scrollView.bind(item, readIdList);
        }
    }
}
