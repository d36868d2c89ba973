/*
 * Splits the service list into pages of PAGE_SIZE services, each shown by a grid of COLUMNS
 * columns whose adapter gets the list, page number and page size. A tap is mapped from its grid
 * position back to an index in the full list, and the last cell of each page is reported as null.
 * Each setList call replaces the pager's adapter.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.adapter.PersonalServiceGridAdapter;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;

import java.util.List;

/**
 * The services of a personal page as pages of icons, four to a row; each page ends with the
 * "more" cell.
 */
public class ServiceListView extends ViewPager {
    /**
     * With the last cell taken as "more", a full page of seven services has eight cells, two rows
     * of COLUMNS.
     */
    private static final int PAGE_SIZE = 7;
    private static final int COLUMNS = 4;

    public interface ItemSelectListener {
        /**
         * @param item the tapped service, or null for the "more" cell
         */
        void onItemSelected(PersonalServiceItemEntity item);
    }

    private ItemSelectListener listener;

    public ServiceListView(Context context) {
        super(context);
    }

    public void setOnItemClickListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    public void setList(final List<PersonalServiceItemEntity> services) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Integer division plus one: 6 services give 1 page, 7 give 2, and an empty list
                // still gives 1 page.
                return services.size() / PAGE_SIZE + 1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int page) {
                GridView grid = new GridView(getContext());
                grid.setNumColumns(COLUMNS);
                grid.setAdapter(new PersonalServiceGridAdapter(getContext(), services, page, PAGE_SIZE));
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position within the page, offset by the pages before it; for example,
                        // page 1, position 2 is services index 9.
                        int index = page * PAGE_SIZE + position;
                        if (listener != null) {
                            // The grid's last cell, as counted by its adapter, is reported as
                            // null. Any other cell reports its service.
                            listener.onItemSelected(position < parent.getCount() - 1 ? services.get(index) : null);
                        }
                    }
                });
                container.addView(grid);
                return grid;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are built fresh in instantiateItem, so removing the grid is all the
                // cleanup needed.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
    }
}
