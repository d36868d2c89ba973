package com.drabetro.cloud.askpoliticsaccount.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.askpoliticsaccount.entity.MsgEntity;
import com.drabetro.cloud.base.ShapeUtils;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

/**
 * Binds each MsgEntity in the base adapter's mList to one ask_msg_item row. mContext used below
 * comes from the base adapter.
 */
public class MsgAdapter extends BaseRecyclerAdapter<MsgEntity> {
    public Context context;
    public MsgAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemHolder(ViewGroup viewGroup, int i) {
        // The row is inflated with attachToRoot false, so the RecyclerView adds the view itself
        // while the layout params still come from the parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ask_msg_item, viewGroup, false);
        return new MsgViewHolder(view);
    }

    @Override
    public void onBindItemHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int i) {
        MsgEntity entity = mList.get(i);
        MsgViewHolder msgViewHolder = (MsgViewHolder) holder;
        msgViewHolder.title.setText(entity.notify_title);
        msgViewHolder.time.setText(entity.createtime);
        msgViewHolder.info.setText(entity.notify_desc);

        // Only had_read == 1 gives a red dot; every other value, 0 included, gives gray. Each
        // color is passed twice, so the left-to-right gradient is a solid fill.
        if (entity.had_read == 1) {
            msgViewHolder.newsIndicator.setBackground(ShapeUtils.createCircleGradientDrawable(6, 6, new int[]{Color.RED, Color.RED}, GradientDrawable.Orientation.LEFT_RIGHT));
        } else {
            msgViewHolder.newsIndicator.setBackground(ShapeUtils.createCircleGradientDrawable(6, 6, new int[]{Color.GRAY, Color.GRAY}, GradientDrawable.Orientation.LEFT_RIGHT));
        }

    }


    class MsgViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        public TextView title;
        public TextView info;
        public TextView time;
        public TextView newsIndicator;

        public MsgViewHolder(View itemView) {
            super(itemView);
            newsIndicator = itemView.findViewById(R.id.ask_news_indicator);
            title = itemView.findViewById(R.id.ask_msg_title);
            time = itemView.findViewById(R.id.ask_msg_time);
            info = itemView.findViewById(R.id.ask_masg_info);
        }
    }
}
