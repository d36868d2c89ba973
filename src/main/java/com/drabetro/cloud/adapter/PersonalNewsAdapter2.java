/*
 * Adapts PersonalNewItem rows for a RecyclerViewWithHeaderFooter and shows three kinds of row: a
 * service row that hosts a ServiceListView, a titled section divider, and news rows whose style,
 * holder and binding come from FiveNewsItemUtils. getItemType picks the kind from which of an
 * item's service and newItem fields are set. createItemViewHolder and bindItemViewHolder switch on
 * the same codes, 302 and 301, so all three methods must stay in step. Clicks in the service row
 * go to the ItemSelectListener given to the constructor, and news rows are bound against the
 * recycler view passed in.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PersonalNewItem;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.views.ServiceListView;
import com.cmstopcloud.librarys.views.refresh.BaseRefreshAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.ArrayList;
import java.util.List;

public class PersonalNewsAdapter2 extends BaseRefreshAdapter<PersonalNewItem> {

    /**
     * Passed to FiveNewsItemUtils.bindItem for every news row.
     */
    protected RecyclerViewWithHeaderFooter recyclerView;
    private ServiceListView.ItemSelectListener itemClickListener;

    public PersonalNewsAdapter2(Context context, RecyclerViewWithHeaderFooter recyclerView, ServiceListView.ItemSelectListener itemSelectListener) {
        super(context);
        this.recyclerView = recyclerView;
        this.itemClickListener = itemSelectListener;
        this.context = context;
    }

    /**
     * Walks every data row and skips only null rows, so the returned list keeps each row's newItem
     * as it is, including null for divider or service rows that carry none.
     */
    public List<NewItem> getNewItems() {
        List<NewItem> newItems = new ArrayList<NewItem>();

        for (int i = 0; i < getDataCount(); i++) {
            PersonalNewItem item = getItem(i);
            if (null == item) {
                continue;
            }
            newItems.add(item.newItem);
        }

        return newItems;
    }

    /**
     * Assumes the row at position exists; unlike getNewItems, a null row is not skipped here.
     */
    public NewItem getNewsItem(int position) {
        return getItem(position).newItem;
    }

    @Override
    public boolean isItemEnabled(int position) {
        // A row with neither news nor service is a section divider, and dividers are never
        // enabled; every other row falls back to the base rule.
        PersonalNewItem item = items.get(position);
        if (item != null && item.newItem == null && item.service == null) {
            return false;
        }
        return super.isItemEnabled(position);
    }

    @Override
    public int getItemType(int position) {
        PersonalNewItem item = items.get(position);
        // The service field is tested first, so a row holding both a service and a newItem is
        // shown as a service row.
        if (item.service != null) {
            // service entries row
            return 302;
        }
        if (item.newItem == null && item.service == null) {
            // section divider
            return 301;
        }
        return FiveNewsItemUtils.getNewsItemStyle(item.newItem);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 302:
                // The service row gets a bare LinearLayout as its item view, and ServiceViewHolder
                // fills it with the list view.
                LinearLayout layout = new LinearLayout(context);
                return new ServiceViewHolder(layout);

            case 301:
                // The divider layout is inflated without a parent, so any layout_ attributes on
                // its root element are not applied.
                view = LayoutInflater.from(context).inflate(R.layout.personal_divider_view_item, null);
                return new DividerViewHolder(view);
        }
        return FiveNewsItemUtils.getViewHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        PersonalNewItem item = items.get(position);
        // The type is computed again here, so each cast below matches the holder that
        // createItemViewHolder built for the same code.
        switch (getItemType(position)) {
            case 302:
                // When getServices() is null the holder is left as it was, so a recycled service
                // row keeps its earlier list.
                if (item.service.getServices() != null) {
                    ((ServiceViewHolder) holder).bindServices(item.service.getServices().getShowServices());
                }
                break;
            case 301:
                ((DividerViewHolder) holder).titleView.setText(item.part_name);
                break;
            default:
                FiveNewsItemUtils.bindItem(recyclerView, holder, item.newItem);
                break;
        }
    }

    /**
     * Owns one ServiceListView for the holder's lifetime; binding only swaps its list.
     */
    class ServiceViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        public ServiceListView serviceView;

        public ServiceViewHolder(ViewGroup layout) {
            super(layout);
            serviceView = new ServiceListView(context);
            // The service list fills the width and has a fixed height taken from the DIMEN_270DP
            // resource, whatever the number of services.
            layout.addView(serviceView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_270DP)));
            // The listener is attached once, when the holder is built, so every service row
            // reports clicks to the same ItemSelectListener.
            serviceView.setOnItemClickListener(itemClickListener);
        }

        public void bindServices(List<PersonalServiceItemEntity> list) {
            serviceView.setList(list);
        }

    }

    class DividerViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        /**
         * Receives the row's part_name on each bind.
         */
        public TextView titleView;

        public DividerViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            // The vertical line takes the current theme colour once, when the holder is created,
            // not on each bind.
            itemView.findViewById(R.id.vertical_line).setBackgroundColor(ActivityUtils.getThemeColor(context));
        }
    }
}
