/*
 * Drives a grid for editing a user's list of services, where each cell shows an icon, a name and a
 * delete button. The list passed in is used directly: moveItem reorders it during dragging and
 * removeItem deletes from it, and both set `modified` and refresh the view. The
 * ServiceEditListener is told about each removal before it happens, and about a switch into edit
 * mode through dispatchEditMode.
 */
package com.drabetro.cloud.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.listener.ServiceEditListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PersonalServiceAdapter extends BaseAdapter {

    /**
     * Set to true by every successful move or removal and never reset in this class; callers read
     * it to learn whether the list changed.
     */
    public boolean modified = false;
    private Context context;
    boolean enabled = true;
    private List<PersonalServiceItemEntity> items;
    /**
     * Holds the position being removed only while removeItem runs. It returns to -1 on success,
     * but stays at that position if the removal throws.
     */
    public int selectedPosition = -1;
    boolean editMode = false;
    private ServiceEditListener listener;

    public PersonalServiceAdapter(Context context, List<PersonalServiceItemEntity> items) {

        this.context = context;
        this.items = items;
    }

    public void setItems(List<PersonalServiceItemEntity> items) {

        this.items = items;
        notifyDataSetChanged();
    }

    public int getCount() {

        return items.size();
    }

    public Object getItem(int position) {

        return items.get(position);
    }

    public long getItemId(int position) {

        return position;
    }

    /**
     * A new cell is inflated on every call and the recycled view is ignored, which is why the
     * ViewHolder lint warning is suppressed.
     */
    @SuppressLint("ViewHolder")
    public View getView(final int position, View view, ViewGroup parent) {

        View v = LayoutInflater.from(context).inflate(R.layout.service_manger, null);

        ImageView imageView = (ImageView) v.findViewById(R.id.im_gridimage);

        ImageView delete = (ImageView) v.findViewById(R.id.deleteindicators);

        TextView titlebtn = (TextView) v.findViewById(R.id.tv_text);

        final PersonalServiceItemEntity item = items.get(position);

        ImageLoader.getInstance().displayImage(item.getIco(), imageView, ImageOptionsUtils.getListOptions(17));

        titlebtn.setText(item.getName());

        // The delete button is hidden for items with recommend 1, and when only one item is left,
        // so the button can never empty the list.
        if (items.get(position).getRecommend() == 1) {

            delete.setVisibility(View.GONE);
        } else if (items.size() == 1) {

            delete.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.VISIBLE);
        }

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem(position);
            }
        });

        return v;
    }

    /**
     * Inserting before removing means the removal index must account for the shift. Moving 1→3 in
     * [A,B,C,D] gives [A,B,C,D,B], then [A,C,D,B]. Moving 3→1 gives [A,D,B,C,D], then [A,D,B,C].
     * The moved item's recommend becomes 2, so it is no longer 1 and shows a delete button.
     */
    public void moveItem(int oldPosition, int newPosition) {

        PersonalServiceItemEntity item = (PersonalServiceItemEntity) getItem(oldPosition);

        if (oldPosition < newPosition) {

            item.setRecommend(2);
            items.add(newPosition + 1, item);
            items.remove(oldPosition);
        } else {
            item.setRecommend(2);
            items.add(newPosition, item);
            items.remove(oldPosition + 1);
        }

        notifyDataSetChanged();
        modified = true;
    }

    public void setEditMode(boolean editMode) {

        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Only reports a switch from off to on, and does not change `editMode` itself. setEditMode
     * does that and must be called separately.
     */
    public void dispatchEditMode(boolean editMode) {

        if (editMode && !this.editMode && (listener != null)) {
            listener.onEditModeChanged(editMode);
        }
    }

    public void setOnEditListener(ServiceEditListener listener) {

        this.listener = listener;
    }

    /**
     * The listener sees the item before it leaves the list. Any exception, such as an out-of-range
     * position, is caught and printed, and the list is left as it was.
     */
    public void removeItem(int position) {

        selectedPosition = position;

        if (items != null && items.size() != 0) {

            try {
                if (listener != null) listener.onItemRemoved(items.get(position));
                items.remove(position);
                selectedPosition = -1;
                modified = true;
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
