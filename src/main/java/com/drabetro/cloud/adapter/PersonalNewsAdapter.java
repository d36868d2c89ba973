/*
 * Renders a mixed personal feed in which each PersonalNewItem becomes one of three row kinds. A
 * row with a service entry becomes a service strip, a row with a news item becomes a news row
 * drawn by NewsItemUtils, and any other row becomes a divider titled with part_name that can't be
 * clicked. The divider keeps its holder under a keyed tag and the service strip under the plain
 * tag, so a recycled view of another kind can be spotted and replaced. Taps on service strips go
 * to the listener passed in; news rows use the layout mode and ListView given to the constructor.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PersonalNewItem;
import com.drabetro.cloud.entities.PersonalServiceEntity;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.views.ServiceListView;

import java.util.ArrayList;
import java.util.List;

public class PersonalNewsAdapter extends BaseListAdapter<PersonalNewItem> {

    /**
     * Passed to NewsItemUtils for each news row.
     */
    protected ListView listView;
    private int layoutMode;
    private ServiceListView.ItemSelectListener itemClickListener;

    public PersonalNewsAdapter(Context context, ListView listView, int layoutMode
            , ServiceListView.ItemSelectListener itemClickListener) {
        super();
        this.listView = listView;
        this.layoutMode = layoutMode;
        this.itemClickListener = itemClickListener;
        this.context = context;
    }

    /**
     * Takes the newItem of every non-null row in list order. Divider and service rows add null
     * entries, so the result has one slot per non-null row.
     */
    public List<NewItem> getNewsItems() {
        List<NewItem> list = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            PersonalNewItem personalNewItem = getItem(i);
            if (personalNewItem != null) {
                list.add(personalNewItem.newItem);
            }
        }
        return list;
    }

    /**
     * Throws if the row at index is null, and returns null for divider and service rows.
     */
    public NewItem getNewsItem(int index) {
        return getItem(index).newItem;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        PersonalNewItem personalNewItem = items.get(position);
        // A null row hands back the recycled view unchanged, which may itself be null.
        if (personalNewItem == null) {
            return convertView;
        }
        // The service check comes first, so a row carrying both a service and a news item shows as
        // a service strip.
        if (personalNewItem.service != null) {
            return getServiceView(convertView, personalNewItem.service);
        } else if (personalNewItem.newItem != null) {
            return getNewsView(position, convertView, parent);
        } else {
            return getDividerView(convertView, personalNewItem.part_name);
        }
    }

    @Override
    public boolean isEnabled(int position) {
        PersonalNewItem personalNewItem = items.get(position);
        // Divider rows, which have neither a news item nor a service, can't be selected or
        // clicked.
        if (personalNewItem != null &&
                personalNewItem.newItem == null && personalNewItem.service == null) {
            return false;
        }
        return super.isEnabled(position);
    }

    private View getDividerView(View v, String title) {
        DividerViewHolder holder;
        // A recycled view without this keyed tag, such as a service strip, is replaced by a fresh
        // inflation instead of being reused as a divider.
        if (v == null || v.getTag(R.layout.personal_divider_view_item) == null) {
            v = LayoutInflater.from(context).inflate(R.layout.personal_divider_view_item, null);
            holder = new DividerViewHolder(v);
            v.setTag(R.layout.personal_divider_view_item, holder);
        } else {
            holder = (DividerViewHolder) v.getTag(R.layout.personal_divider_view_item);
        }
        holder.titleView.setText(title);
        return v;
    }

    protected View getNewsView(int position, View convertView, ViewGroup parent) {
        return NewsItemUtils.getNewsItemView(context, items.get(position).newItem,
                position, layoutMode, convertView, parent, listView);
    }

    private View getServiceView(View convertView, PersonalServiceEntity entity) {
        // With no services to show, the recycled view is passed back unchanged.
        if (entity.getServices() == null || entity.getServices().getShowServices() == null) {
            return convertView;
        }
        ServiceViewHolder holder;
        // The cast expects that any recycled view reaching here with a plain tag was built as a
        // service strip.
        if (convertView == null || convertView.getTag() == null) {
            convertView = new LinearLayout(context);
            holder = new ServiceViewHolder((LinearLayout) convertView);
            convertView.setTag(holder);
        } else {
            holder = (ServiceViewHolder) convertView.getTag();
        }
        holder.setServices(entity.getServices().getShowServices());
        return convertView;
    }

    class DividerViewHolder {
        public TextView titleView;

        public DividerViewHolder(View v) {
            titleView = (TextView) v.findViewById(R.id.title);
            v.findViewById(R.id.vertical_line).setBackgroundColor(ActivityUtils.getThemeColor(context));
        }
    }

    class ServiceViewHolder {
        public ServiceListView serviceView;

        public ServiceViewHolder(ViewGroup parent) {
            serviceView = new ServiceListView(context);
            parent.addView(serviceView, new LinearLayout
                    .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_270DP)));
            serviceView.setOnItemClickListener(itemClickListener);
        }

        public void setServices(List<PersonalServiceItemEntity> pServices) {
            serviceView.setList(pServices);
        }
    }
}
