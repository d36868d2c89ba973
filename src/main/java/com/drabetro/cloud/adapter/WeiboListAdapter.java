/*
 * ListView adapter for microblog posts. Each row shows an avatar, name, time and text, then one of
 * three things: a video thumbnail with a play button, a nested PicGridAdapter of images, or no
 * media. Text wider than five times contentWidth gets a toggle that expands or collapses it, and
 * the open state is kept on the item. WeiboItemClickListener is attached to the title area and the
 * three video views and acts on the tapped view's id. The title opens WeiboPublicIDActivity. Video
 * taps request a playable URL, then start LiveVideoPalyActivity or show a toast.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.entities.WeiboVideoEntity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.wechatandweibo.activity.WeiboDetailActivity;
import com.drabetro.cloud.wechatandweibo.activity.WeiboPublicIDActivity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 微博列表适配器
 */
public class WeiboListAdapter extends BaseListAdapter<TwoWeiEntity.MetaData> {

    /**
     * Kept from the constructor and passed to every nested PicGridAdapter.
     */
    private Context mContext;
    /**
     * Shared by the avatar and the video thumbnail loads.
     */
    private DisplayImageOptions imageOptions;
    private int contentWidth;
    /**
     * Adapter-wide intent used by the text detail case and replaced by the video callback.
     */
    private Intent intent = new Intent();
    /**
     * Replaced on every bind that has images; each GridView keeps the adapter it was given through
     * setAdapter.
     */
    private PicGridAdapter gridAdapter;

    /**
     * 微博列表项点击事件
     */
    class WeiboItemClickListener implements View.OnClickListener {

        /**
         * Assigned only by the RelativeLayout constructor.
         */
        private RelativeLayout container;
        private int position;
        private TextView titleView;

        public WeiboItemClickListener(int position, RelativeLayout view) {
            super();
            this.container = view;
            this.position = position;
        }

        /**
         * The ImageView argument is not stored; only the position is kept.
         */
        public WeiboItemClickListener(int position, ImageView view) {
            super();
            this.position = position;
        }

        public WeiboItemClickListener(int position) {
            super();
            this.position = position;
        }

        /**
         * Looks up the item by the position captured at bind time, then branches on the tapped
         * view's id, so one class serves several views. An id not listed here does nothing.
         */
        @Override
        public void onClick(View view) {
            TwoWeiEntity.MetaData data = items.get(position);
            switch (view.getId()) {
                case R.id.twowei_title_layout: {
                    Intent intent = new Intent();
                    intent.setClass(context, WeiboPublicIDActivity.class);
                    // Passes the weibo id, type 0 and the account name to the account page.
                    intent.putExtra("id", data.getWeiboid());
                    intent.putExtra("type", 0);
                    intent.putExtra("title", data.getName());
                    context.startActivity(intent);
                    break;
                }
                case R.id.weibo_text_details:
                case R.id.weibo_open:
                    if (position == (Integer) titleView.getTag() || position == (Integer) container.getTag()) {
                        // 微博详情页
                        intent.setClass(context, WeiboDetailActivity.class);
                        intent.putExtra("text", data.getContent());
                        context.startActivity(intent);
                    }
                    break;
                case R.id.weibo_item_pic_rl:
                case R.id.weibo_item_pic_image:
                case R.id.weibo_item_pic_paly:
                    // Asks the server for a playable URL by content id. The result arrives later,
                    // in the subscriber callbacks.
                    CTMediaCloudRequest.getInstance().requestWeiBoVideoUrl(data.getContentid(), WeiboVideoEntity.class, new CmsSubscriber<WeiboVideoEntity>(context) {
                        @Override
                        public void onSuccess(WeiboVideoEntity entity) {
                            handleVideo(entity);
                        }

                        public void handleVideo(WeiboVideoEntity entity) {
                            // Only a msg of exactly "success" counts. Any other msg shows
                            // weibo_video_url_fail, and onFailure shows weibo_video_request_fail.
                            if ("success".equals(entity.getMsg())) {
                                // A fresh intent replaces the adapter field, so any extras an
                                // earlier use left on it are dropped.
                                WeiboListAdapter.this.intent = new Intent(WeiboListAdapter.this.context, LiveVideoPalyActivity.class);
                                WeiboListAdapter.this.intent.putExtra("url", entity.getUrl());
                                WeiboListAdapter.this.intent.putExtra("title", "");
                                WeiboListAdapter.this.context.startActivity(WeiboListAdapter.this.intent);
                            } else {
                                Toast.makeText(WeiboListAdapter.this.context, R.string.weibo_video_url_fail, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            Toast.makeText(WeiboListAdapter.this.context, R.string.weibo_video_request_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
            }
        }
    }

    public WeiboListAdapter(Context context, List<TwoWeiEntity.MetaData> listInfoDTOsList) {
        super();
        this.mContext = context;
        setItems(context, listInfoDTOsList);
        // Loading and empty-URI placeholders share one drawable, and failures show another.
        // Results are cached in memory and on disk, scaled exactly and decoded as RGB_565.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_more_default_bg)
                .showImageForEmptyUri(R.drawable.loading_more_default_bg)
                .showImageOnFail(R.drawable.loadfail_more_default_bg).cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).resetViewBeforeLoading(false).displayer(new SimpleBitmapDisplayer()).build();
        // Used as the width of one text line in the five-line length test below.
        contentWidth = ScreenUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.DIMEN_25DP);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        // A recycled view replaces this new holder with its tagged one, so the fresh holder only
        // lives on the inflate path.
        WeiboViewHolder holder = new WeiboViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.weibo_listview_item_grid, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.twowei_bigtext);
            holder.timeView = (TextView) convertView.findViewById(R.id.twowei_big_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.weibo_text_details);
            holder.openView = (TextView) convertView.findViewById(R.id.weibo_open);
            holder.picView = (ImageView) convertView.findViewById(R.id.twowei_spic);
            holder.headView = (ImageView) convertView.findViewById(R.id.weibo_head);
            holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.twowei_title_layout);
            holder.gridView = (GridView) convertView.findViewById(R.id.weibo_list_gridview);
            holder.picImage = (ImageView) convertView.findViewById(R.id.weibo_item_pic_image);
            holder.picLayout = (RelativeLayout) convertView.findViewById(R.id.weibo_item_pic_rl);
            holder.playView = (ImageView) convertView.findViewById(R.id.weibo_item_pic_paly);
            convertView.setTag(holder);
        } else {
            holder = (WeiboViewHolder) convertView.getTag();
        }
        final TwoWeiEntity.MetaData item = items.get(position);
        imageLoader.displayImage(item.getIcon(), holder.headView, imageOptions);
        holder.titleView.setText(item.getName());
        holder.timeView.setText(item.getTime());
        holder.contentView.setText(item.getContent());
        holder.picView.setBackgroundResource(R.drawable.weibo_small);
        // Null or empty content becomes "" so measureText gets a string; the toggle listener also
        // uses this value.
        final String content = TextUtils.isEmpty(item.getContent()) ? "" : item.getContent();
        // Line count is estimated from the total single-line width. Example: contentWidth 1005 and
        // text measuring 5500px exceeds 5025, so the toggle shows and the text is capped at 5
        // lines.
        float length = holder.contentView.getPaint().measureText(content);
        if (length > contentWidth * 5) {
            holder.openView.setVisibility(View.VISIBLE);
            holder.contentView.setMaxLines(5);
            holder.openView.setText(R.string.weibo_an);
        } else {
            holder.openView.setVisibility(View.GONE);
        }
        // Video needs both a thumbnail and a URL, and it takes precedence over images. Every media
        // view's visibility is set in each branch, so a recycled row shows no stale media.
        if (!StringUtils.isEmpty(item.getVideothumb()) && !StringUtils.isEmpty(item.getVideourl())) { // 有视频
            holder.picLayout.setGravity(Gravity.CENTER);
            holder.picLayout.setVisibility(View.VISIBLE);
            holder.picImage.setVisibility(View.VISIBLE);
            holder.gridView.setVisibility(View.GONE);
            imageLoader.displayImage(item.getVideothumb(), holder.picImage, imageOptions);
            holder.playView.setVisibility(View.VISIBLE);
            holder.playView.setTag(position);
            // Each video view gets its position as a tag and its own listener; the listener relies
            // on its captured position.
            holder.playView.setOnClickListener(new WeiboItemClickListener(position, holder.playView));
            holder.picLayout.setTag(position);
            holder.picLayout.setOnClickListener(new WeiboItemClickListener(position, holder.picLayout));
            holder.picImage.setTag(position);
            holder.picImage.setOnClickListener(new WeiboItemClickListener(position, holder.picImage));
        } else if (item.getImages() != null && item.getImages().size() > 0) { // 有图片
            holder.picLayout.setVisibility(View.GONE);
            holder.picImage.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.VISIBLE);
            holder.playView.setVisibility(View.GONE);
            // A new grid adapter is built per bind. One column for a single image lets
            // PicGridAdapter's single-image sizing apply; three columns match its square cell
            // width.
            gridAdapter = new PicGridAdapter(mContext, item.getImages());
            holder.gridView.setAdapter(gridAdapter);
            int num_columns;
            if (item.getImages().size() > 1) {
                num_columns = 3;
            } else {
                num_columns = 1;
            }
            holder.gridView.setNumColumns(num_columns);
        } else {
            holder.picLayout.setVisibility(View.GONE);
            holder.picImage.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.GONE);
            holder.playView.setVisibility(View.GONE);
        }
        holder.contentView.setTag(position);
        holder.openView.setTag(position);

        // Runs after the length check, so the item's open flag decides maxLines and the toggle
        // label even when the toggle is hidden for short text.
        if (item.isOpenContent()) {
            holder.contentView.setMaxLines(Integer.MAX_VALUE);
            holder.openView
                    .setText("<<" + context.getResources().getString(R.string.full_text));
        } else {
            holder.contentView.setMaxLines(5);
            holder.openView.setText(R.string.weibo_an);
        }
        final WeiboViewHolder viewHolder = holder;

        // Captures this bind's item and holder. Each rebind sets a new listener, so a recycled
        // view toggles its current item. The display is changed first from the current flag, and
        // then the flag is flipped.
        holder.openView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                viewHolder.contentView.setText(content);
                if (!item.isOpenContent()) {
                    viewHolder.contentView.setMaxLines(Integer.MAX_VALUE);
                    ((TextView) view).setText("<<" + context.getResources().getString(R.string.full_text));
                } else {
                    viewHolder.contentView.setMaxLines(5);
                    ((TextView) view).setText(R.string.weibo_an);
                }
                item.setOpenContent(!item.isOpenContent());
            }
        });

        // Uses the position-only constructor; only the title case applies to this view.
        holder.titleLayout.setOnClickListener(new WeiboItemClickListener(position));
        return convertView;
    }

    private class WeiboViewHolder {
        private TextView titleView;
        private TextView timeView;
        private TextView contentView;
        private ImageView picView;
        private ImageView headView;
        private TextView openView;
        private RelativeLayout titleLayout;
        private GridView gridView;
        private ImageView picImage;
        private ImageView playView;
        private RelativeLayout picLayout;

    }

}
