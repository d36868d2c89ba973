/*
 * Shows a list of strings as rows whose text reports taps to an optional listener with the row
 * position. Each row view is inflated once and then reused, with its view holder kept as the
 * view's tag. The `context` and `items` fields used here are inherited, since this class does not
 * declare them.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import java.util.List;

public class CategoryAdapter2 extends BaseListAdapter<String> {

    private ItemClickListener listener;

    /**
     * Only the context is stored here; items must be supplied through setItems before any row is
     * bound, because binding reads `items.get(position)`.
     */
    public CategoryAdapter2(Context context) {
        this.context = context;
    }

    /**
     * Delegates to the inherited two-argument setItems, passing along the context stored by the
     * constructor.
     */
    public void setItems(List<String> items) {
        setItems(context, items);
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        CategoryViewHolder viewHolder = null;
        // A row is inflated only when there is no recycled view; otherwise the holder saved in the
        // tag is reused, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.special_category_item, null);
            viewHolder = new CategoryViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }
        viewHolder.bind(position);
        return convertView;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        public void onItemClick(int position);
    }

    class CategoryViewHolder {
        TextView title;

        public CategoryViewHolder(View root) {
            title = (TextView) root.findViewById(R.id.text);
        }

        /**
         * The click listener is replaced on every bind, so a recycled row reports its current
         * position and not the one it was first built for.
         */
        public void bind(final int position) {
            title.setText(items.get(position));
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener field is read at click time, so a listener set after binding
                    // still receives taps.
                    if (listener != null) listener.onItemClick(position);
                }
            });
        }
    }
}
