package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceItemEntity;

/**
 * A political account's service as a row: its name and, as the item says, the line below it.
 */
public class POAServiceView extends LinearLayout {
    private final TextView nameView;
    private final View bottomLine;

    public POAServiceView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.poa_detail_service_item_view, this);
        nameView = findViewById(R.id.tv_name);
        bottomLine = findViewById(R.id.bottom_line);
    }

    /**
     * The service's kind is given apart from the item; the row looks the same for every kind.
     */
    public void setData(POAServiceItemEntity item, int typeId) {
        nameView.setText(item.getName());
        bottomLine.setVisibility(item.isBottomVisible() ? VISIBLE : GONE);
    }
}
