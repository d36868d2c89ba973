/*
 * Holds a list of items for a RecyclerView and reports its size, while subclasses create and bind
 * the rows. addItems appends to the current list and setItems replaces the list reference and
 * records the context that subclasses use. Both skip null input and otherwise call
 * notifyDataSetChanged. ItemViewHolder makes its whole row view clickable and forwards each tap,
 * with the adapter position, to an optional listener.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.ItemViewHolder> {
    protected List<T> items = new LinkedList<T>();
    protected Context context;

    @Override
    public int getItemCount() {
        // setItems never stores null, so this guard only matters if a subclass assigns the field
        // directly.
        return items == null ? 0 : items.size();
    }

    public List<T> getItems() {
        return items;
    }

    public void addItems(List<T> items) {
        if (items == null)
            return;
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setItems(Context context, List<T> items) {
        this.context = context;
        if (items == null) {
            return;
        }
        // The caller's list object itself is kept, not copied, so later addItems calls add into
        // that same list.
        this.items = items;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final OnItemClickListener listener;

        public ItemViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) when the item was
                // removed or the data changed before the next layout.
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
