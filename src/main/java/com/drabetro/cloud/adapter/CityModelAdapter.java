/*
 * Shows a flat list of CityModel entries by name and lets a fast-scroll index jump to them, using
 * a character code as the section index. getPositionForSection and getSectionForPosition both work
 * on the first character of each city's sort letters, and getSections returns null.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.entities.CityModel;

import java.util.List;

public class CityModelAdapter extends BaseAdapter implements SectionIndexer {
    private List<CityModel> cities = null;
    private Context context;

    public CityModelAdapter(Context context, List<CityModel> cities) {
        this.context = context;
        this.cities = cities;
    }

    /**
     * The list is stored without a null check, and getCount calls size() on it directly, so it
     * must never be null.
     */
    public void setCities(List<CityModel> cities) {
        this.cities = cities;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan for the first city whose upper-cased first sort letter equals sectionIndex
        // as a char code (for example, 66 matches 'B'); returns -1 if none matches.
        for (int i = 0; i < getCount(); i++) {
            if (cities.get(i).getSortLetters().toUpperCase().charAt(0) == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Sort letters must be non-empty here and in getPositionForSection, since charAt(0) is
        // read.
        return cities.get(position).getSortLetters().charAt(0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CityItemHolder holder;
        View view;
        if (convertView == null) {
            holder = new CityItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.city_item, parent, false);
            holder.title = (TextView) view.findViewById(R.id.title);
            view.setTag(holder);
        } else {
            holder = (CityItemHolder) convertView.getTag();
            view = convertView;
        }
        holder.title.setText(cities.get(position).getName());
        return view;
    }

    static final class CityItemHolder {
        TextView title;
    }

}
