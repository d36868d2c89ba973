/*
 * Fills a horizontally scrolling strip with one inflated cell per service, showing its name and
 * icon, and reports each tap by the cell's position. setServiceList rebuilds the strip on every
 * call. Each cell's click handler reads the listener field only when tapped, so a listener set
 * after the list still receives taps.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.ServiceListEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The services of an individuation row, side by side in a horizontal strip.
 */
public class IndividuationScrollView extends HorizontalScrollView {

    public interface OnIndividuationServiceItemClickListener {
        void onItemClick(View itemView, int index);
    }

    /**
     * The scroll view's single child, a LinearLayout in its default horizontal orientation, which
     * is what puts the cells side by side.
     */
    private final LinearLayout strip;
    private OnIndividuationServiceItemClickListener listener;

    public IndividuationScrollView(Context context) {
        super(context);
        strip = new LinearLayout(context);
        addView(strip);
    }

    public void setOnIndividuationServiceItemClickListener(OnIndividuationServiceItemClickListener listener) {
        this.listener = listener;
    }

    public void setServiceList(List<ServiceListEntity> services) {
        // Clearing first stops a repeated call from appending a second copy of the cells.
        strip.removeAllViews();
        for (int i = 0; i < services.size(); i++) {
            View cell = LayoutInflater.from(getContext()).inflate(R.layout.personal_gridview_item, strip, false);
            ((TextView) cell.findViewById(R.id.personal_service_item_title)).setText(services.get(i).getName());
            ImageLoader.getInstance().displayImage(services.get(i).getIco(),
                    (ImageView) cell.findViewById(R.id.personal_service_item_icon), ImageOptionsUtils.getListOptions(17));
            // Copied per pass so each handler reports its own cell; for example, the third cell
            // reports 2.
            final int index = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, index);
                    }
                }
            });
            strip.addView(cell);
        }
    }
}
