/*
 * Shows a list of service groups. Each row holds a title, a line in the theme color and a GridView
 * of that group's services backed by a PersonalServiceMoreAdapter. Tapping a grid cell reads the
 * service's from value, local flag and name and passes them to ModuleNavigator.openModule with
 * "Service" as the source. Row views are reused through a ViewHolder, but each getView call
 * attaches a fresh grid adapter and click listener for the current position.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.PersonalMoreItemEntity;
import com.drabetro.cloud.navigation.ModuleNavigator;

import java.util.List;

public class PersonalMoreAdapter extends BaseAdapter {

    private Context context;
    /**
     * Used as given and must not be null, since getCount reads its size directly.
     */
    private List<PersonalMoreItemEntity> items;

    public PersonalMoreAdapter(Context context, List<PersonalMoreItemEntity> moreItemEntities) {
        this.context = context;
        this.items = moreItemEntities;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The holder is built only when a row is inflated. Recycled rows take it back from the
            // tag and just rebind text, adapter and listener.
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_more_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_live);
            holder.gridView = (GridView) convertView.findViewById(R.id.personal_more_gridview);
            holder.lineView = (LinearLayout) convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleView.setText(items.get(position).getName());

        // A new inner adapter on each call makes a recycled row show the services of the group at
        // this position rather than the one it last held.
        PersonalServiceMoreAdapter adapter = new PersonalServiceMoreAdapter(context,
                items.get(position).getServices());
        holder.gridView.setAdapter(adapter);
        holder.lineView.setBackgroundColor(ActivityUtils.getThemeColor(context));
        holder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The listener captures the final position, so index picks the service within that group.
        // For example, position 1 and index 3 open the fourth service of the second group.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                String from = items.get(position).getServices().get(index).getFrom();
                boolean isLocal = items.get(position).getServices().get(index).getLocal();
                String title = items.get(position).getServices().get(index).getName();
                ModuleNavigator.openModule(context,title,from,isLocal,"Service");
            }
        });

        return convertView;
    }


    class ViewHolder {
        private TextView titleView;
        private GridView gridView;
        private LinearLayout lineView;
    }
}
