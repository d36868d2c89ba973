/*
 * Builds and fills the rows that show consult questions and opens a question's detail page.
 * createItemView inflates a row with no parent, while createViewHolder inflates one for a recycler
 * parent without attaching it. NewsViewHolder looks up the row's five views once, so bindNewsItem
 * only has to set them. bindBrokeItem hands its item to the same binding, and launch and
 * startNewsDetail both go through openDetail, so a change there reaches every entry point.
 */
package com.drabetro.cloud.consult.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.broken.entities.NewBrokeItem;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The rows of consult questions (the asker's icon, the title, the area, time and state), for the
 * recycler lists and the plain lists alike, and the opening of a question's detail.
 */
public class ConsultNewsLauncher {

    public static class NewsViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        final ImageView icon;
        final TextView title, area, time, status;

        public NewsViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.consult_item_icon);
            title = view.findViewById(R.id.consult_item_title);
            area = view.findViewById(R.id.consult_item_area);
            time = view.findViewById(R.id.consult_item_time);
            status = view.findViewById(R.id.consult_item_status);
        }
    }

    public static View createItemView(Context context) {
        // Inflating with a null root drops the layout's own root layout params, so the list this
        // view is added to applies its defaults.
        return LayoutInflater.from(context).inflate(R.layout.consult_news_item, null);
    }

    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new NewsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.consult_news_item, parent, false));
    }

    public static void bindNewsItem(RecyclerViewWithHeaderFooter.BaseViewHolder holder, ConsultNewsItem item) {
        // The cast expects a holder made by createViewHolder; a holder of any other class throws
        // ClassCastException here.
        NewsViewHolder row = (NewsViewHolder) holder;
        // The shared image loader fetches the asker's icon asynchronously and sets it into the
        // row's image view when it arrives.
        ImageLoader.getInstance().displayImage(item.getIcon(), row.icon, ImageOptionsUtils.getListOptions(1));
        row.title.setText(item.getTitle());
        row.area.setText(item.getAreaname());
        // The time is the item's created string as it stands; nothing here formats it.
        row.time.setText(item.getCreated());
        row.status.setText(item.getStatus());
    }

    public static void bindBrokeItem(RecyclerViewWithHeaderFooter.BaseViewHolder holder, NewBrokeItem item) {
        bindNewsItem(holder, item);
    }

    /**
     * Opens the question on the detail page.
     */
    public static void openDetail(Activity activity, ConsultNewsItem item, View view) {
        // Each call starts the detail page with a new, empty Intent and Bundle, passing the item
        // itself and true.
        ActivityUtils.startNewsDetailActivity(activity, new Intent(), new Bundle(), item, true);
    }

    public static void launch(Activity activity, ConsultNewsItem item, View view) {
        openDetail(activity, item, view);
    }

    public static void startNewsDetail(Activity activity, ConsultNewsItem item, View view) {
        openDetail(activity, item, view);
    }
}
