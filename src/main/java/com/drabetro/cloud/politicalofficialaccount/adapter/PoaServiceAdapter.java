/*
 * Lists service entries, each with a name, an optional new-notification dot and an optional
 * divider line. All rows share one layout, and bind reads the two visibility flags directly from
 * the entity.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class PoaServiceAdapter extends BaseRecyclerViewAdapter<POAServiceEntity> {

    public PoaServiceAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching it keeps the row root's layout
        // parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.poa_detail_service_item_view, parent, false);
        return new ServiceHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        ServiceHolder serviceHolder = (ServiceHolder) holder;
        serviceHolder.bind(dataList.get(position));
    }

    /**
     * Views are looked up once per holder, and bind only rewrites the text and two visibilities.
     */
    class ServiceHolder extends RecyclerViewWithHeaderFooter.ViewHolder {

        private TextView nameView;
        private View notificationDot;
        private View bottomLine;

        public ServiceHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            notificationDot = itemView.findViewById(R.id.notification_point);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }

        public void bind(POAServiceEntity poaServiceEntity) {
            nameView.setText(poaServiceEntity.getName());
            // GONE removes the dot from layout when there is no new notification.
            notificationDot.setVisibility(poaServiceEntity.isHasNewNotification() ? View.VISIBLE : View.GONE);
            // The divider follows the entity's own flag, so whichever code fills the list decides
            // which rows show it.
            bottomLine.setVisibility(poaServiceEntity.isBottomVisible() ? View.VISIBLE : View.GONE);
        }
    }
}
