package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the refresh lists. It holds one list of rows, reached under several field
 * names, and reports taps on a row with the row's index in that list. Subclasses build and bind
 * their rows by overriding one of several hooks for each step; each hook hands on to the next, so
 * whichever one a subclass overrides is the one that runs.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerViewWithHeaderFooter.ViewHolder> {
    protected List<T> dataList, items, list, mList;
    protected Context context, adapterContext, mContext;
    private com.cmstopcloud.librarys.views.refresh.adapter.OnItemClickListener itemClickListener;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = adapterContext = mContext = context;
        use(new ArrayList<T>());
    }

    public interface OnItemClickListener extends com.cmstopcloud.librarys.views.refresh.adapter.OnItemClickListener {
    }

    public interface OnLoadMoreListener extends com.cmstopcloud.librarys.views.refresh.adapter.OnItemClickListener {
    }

    private void use(List<T> rows) {
        dataList = items = list = mList = rows;
    }

    public void setOnItemClickListener(com.cmstopcloud.librarys.views.refresh.adapter.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setListener(com.cmstopcloud.librarys.views.refresh.adapter.OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public List<T> getList() {
        return dataList;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public T getItem(int position) {
        return dataList.get(position);
    }

    /**
     * Shows the given list in place of the rows. The list is kept, not copied, so later changes to
     * it show after a notify call.
     */
    public void setList(List<T> rows) {
        use(rows);
        notifyDataSetChanged();
    }

    public void setItems(List<T> rows) {
        setList(rows);
    }

    /**
     * Adds the rows after those already shown; a null list adds nothing.
     */
    public void appendData(List<T> rows) {
        if (rows != null) {
            dataList.addAll(rows);
            notifyDataSetChanged();
        }
    }

    public void appendList(List<T> rows) {
        appendData(rows);
    }

    public void appendToList(List<T> rows) {
        appendData(rows);
    }

    public void addItems(List<T> rows) {
        appendData(rows);
    }

    /**
     * Shows the rows in place of those shown.
     */
    public void refreshItems(List<T> rows) {
        clear();
        appendData(rows);
    }

    /**
     * Empties the adapter. A list given to setList earlier is left as it is.
     */
    public void clear() {
        use(new ArrayList<T>());
        notifyDataSetChanged();
    }

    public void clearList() {
        clear();
    }

    public void clearData() {
        clear();
    }

    public void clearItems() {
        clear();
    }

    public int getDataSize() {
        return getDataCount();
    }

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    public int getDataCount() {
        return getContentItemCount();
    }

    public int getContentItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getDataViewType(position);
    }

    public int getDataViewType(int position) {
        return getItemType(position);
    }

    public int getItemType(int position) {
        return getContentViewType(position);
    }

    public int getContentViewType(int position) {
        return getContentItemViewType(position);
    }

    public int getContentItemViewType(int position) {
        return 0;
    }

    /**
     * Whether the row takes a whole line when the list is a grid.
     */
    public boolean isFullSpan(int position) {
        return false;
    }

    /**
     * Whether a tap on the row is reported to the click listener.
     */
    public boolean isItemEnabled(int position) {
        return true;
    }

    @NonNull
    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateDataViewHolder(parent, viewType);
    }

    public RecyclerViewWithHeaderFooter.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    public RecyclerViewWithHeaderFooter.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return onCreateContentViewHolder(parent, viewType);
    }

    public RecyclerViewWithHeaderFooter.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemHolder(parent, viewType);
    }

    public RecyclerViewWithHeaderFooter.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public RecyclerViewWithHeaderFooter.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * The tap is read when it happens, so rows that moved since they were bound report where they
     * are now.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int row = holder.getAdapterPosition();
                if (view.getParent() instanceof RecyclerViewWithHeaderFooter) {
                    row -= ((RecyclerViewWithHeaderFooter) view.getParent()).getHeaderCount();
                }
                if (itemClickListener != null && row >= 0 && isItemEnabled(row)) {
                    itemClickListener.onItemClick(row, view);
                }
            }
        });
        onBindDataViewHolder(holder, position);
    }

    public void onBindDataViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        onBindContentViewHolder(holder, position);
    }

    public void onBindContentViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        if (holder instanceof RecyclerViewWithHeaderFooter.BaseViewHolder) {
            onBindItemViewHolder((RecyclerViewWithHeaderFooter.BaseViewHolder) holder, position);
        }
    }

    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    public void onBindItemHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    public void bindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        onBindContentViewHolder(holder, position);
    }

    public void onBindContentViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
    }
}
