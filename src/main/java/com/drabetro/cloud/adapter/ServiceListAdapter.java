/*
 * Shows service categories as list rows, each with a title and a nested grid of that category's
 * services filled by ServiceGridAdapter. Tapping a real service in a grid opens it through
 * ModuleNavigator with its name, origin and local flag, tagged "Service".
 */
package com.drabetro.cloud.adapter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.entities.ServiceNameEntity;
import com.drabetro.cloud.navigation.ModuleNavigator;

import java.util.List;

public class ServiceListAdapter extends BaseAdapter{

    private List<ServiceNameEntity> categories;
    private Activity activity;

    public ServiceListAdapter(List<ServiceNameEntity> categories, Activity context){

        this.categories = categories;
        this.activity = context;
    }

    @Override
    public int getCount() {

        // A null category list gives an empty list instead of failing.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ListViewHolder listViewHolder = null;

        if(convertView == null){

            listViewHolder = new ListViewHolder();

            convertView = LayoutInflater.from(activity).inflate(R.layout.service_listview_item,null);

            listViewHolder.title = (TextView) convertView.findViewById(R.id.tv_live);
            listViewHolder.gridView = (GridView) convertView.findViewById(R.id.gv);

            convertView.setTag(listViewHolder);

        }else{

            listViewHolder = (ListViewHolder) convertView.getTag();
        }

        listViewHolder.title.setText(categories.get(position).getName());
        // A new grid adapter is built on every bind, including for recycled rows, so the grid
        // always shows the current category.
        ServiceGridAdapter adapter = new ServiceGridAdapter(activity, categories.get(position).getServices());
        listViewHolder.gridView.setAdapter(adapter);
        // A ColorDrawable with color 0 is fully transparent, which removes the grid's press
        // highlight.
        listViewHolder.gridView.setSelector(new ColorDrawable(0));

        // The listener captures this bind's position and is replaced on each bind, so a recycled
        // row opens services from its current category.
        listViewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Skips the blank cell that ServiceGridAdapter adds to odd lists: with 3 services
                // there are 4 cells, and a tap on index 3 does nothing.
                if(i >= categories.get(position).getServices().size()){

                    return;
                }

                String from = categories.get(position).getServices().get(i).getFrom();
                boolean isLocal = categories.get(position).getServices().get(i).isLocal();
                String name = categories.get(position).getServices().get(i).getName();

                ModuleNavigator.openModule(activity,name,from,isLocal,"Service");
            }
        });



        return convertView;
    }

    class ListViewHolder{

        private TextView title;
        private GridView gridView;
    }
}
