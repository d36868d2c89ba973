/*
 * Lists county entries by name in a RecyclerView and forwards row taps to an optional
 * CityItemClickListener with the tapped position. The number of rows shown comes from
 * setItemCount, not from the size of the list passed to the constructor, so nothing appears until
 * a count is set.
 */
package com.drabetro.cloud.askpoliticsaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.askpoliticsaccount.entity.CountyEntity;

import java.util.List;

/**
 * @描述 城市列表Adapter
 */

public class CityAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CountyEntity> counties;
    /**
     * Starts at 0; setItemCount sets it and refreshes the list. Binding reads counties by
     * position, so the count must not exceed the list size.
     */
    private int itemCount;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CityViewHolder cityViewHolder = (CityViewHolder) holder;
        bindItem(cityViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public CityAdapter(Context context, List<CountyEntity> counties) {
        this.context = context;
        this.counties = counties;
    }

    public CityViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ask_city_nei_item, parent, false);
        return new CityViewHolder(view);
    }

    public void bindItem(CityViewHolder holder, int position) {
        holder.nameView.setText(counties.get(position).name);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a row's view holder is only reused for that
        // same position.
        return position;
    }

    public void setItemCount(int count) {
        this.itemCount = count;
        notifyDataSetChanged();
    }

    class CityViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public CityViewHolder(View itemView) {
            super(itemView);
            // The listener field is read at click time, so a listener set after holders are
            // created still receives taps; getLayoutPosition gives the row's current position in
            // the layout.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, getLayoutPosition());
                    }
                }
            });
            nameView = itemView.findViewById(R.id.ask_city_nei_tittle);
        }
    }


    public void setOnItemClickListener(CityItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private CityItemClickListener itemClickListener = null;

    public interface CityItemClickListener {
        public void onItemClick(View view, int position);
    }
}
