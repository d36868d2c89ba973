/*
 * Displays media-platform cards in a RecyclerView: account name, description, avatar, a background
 * image sized to roughly 16:9, and a follow icon shown only when issubscribed is 0. Creation and
 * binding go through createPlatformViewHolder and bindPlatformItem. Card taps use the
 * OnItemClickListener handed to each holder at creation, so that listener must be set before
 * holders exist. Follow-icon taps read followClickListener at click time and report the bound
 * position.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.CtmediaEntity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.IndividuationPlatformView;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PlatformAdapter extends BaseRecyclerAdapter<CtmediaEntity> {

    /**
     * Handed to each holder when it is created; setting it later does not reach holders that
     * already exist.
     */
    private OnItemClickListener itemClickListener;
    private IndividuationPlatformView.OnIndividuationPlatformFollowClickListener followClickListener;

    public PlatformAdapter(Context context) {
        this.context = context;
    }

    public void setFollowClickListener(IndividuationPlatformView.OnIndividuationPlatformFollowClickListener followClickListener) {
        this.followClickListener = followClickListener;
    }

    public PlatformViewHolder createPlatformViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.individuation_platform_item, parent, false);
        return new PlatformViewHolder(itemView, itemClickListener);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void bindPlatformItem(ItemViewHolder viewHolder, final int position) {
        PlatformViewHolder holder = (PlatformViewHolder) viewHolder;
        holder.nameView.setText(items.get(position).getAccountName());
        holder.introView.setText(items.get(position).getDesc());
        ImageLoader.getInstance().displayImage(items.get(position).getAvatar(), holder.userIconView, ImageOptionsUtils.getHeadOptions());
        int screenWidth = ScreenUtils.getScreenWidth(context);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.cardView.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
        // Horizontal margins of DIMEN_10DP on each side and no vertical margin, applied again on
        // every bind.
        params.setMargins((int) context.getResources().getDimension(R.dimen.DIMEN_10DP), 0,
                (int) context.getResources().getDimension(R.dimen.DIMEN_10DP), 0);
        // The image width is the screen width minus twice DIMEN_58DP. The height uses integer
        // division by 16 before multiplying by 9: a width of 900 gives 900 / 16 = 56, then 56 * 9
        // = 504.
        layoutParams.width = (int) (screenWidth - context.getResources().getDimension(R.dimen.DIMEN_58DP) * 2);
        layoutParams.height = layoutParams.width / 16 * 9;
        holder.imageView.setLayoutParams(layoutParams);
        holder.cardView.setLayoutParams(params);
        // A bgmode of 0 or an empty bgimg shows the bundled default background. Otherwise the
        // remote image is loaded, with the same default drawable passed along.
        if (items.get(position).getBgmode() == 0 || StringUtils.isEmpty(items.get(position).getBgimg())) {
            holder.imageView.setImageResource(R.drawable.platform_home_default_bg);
        } else {
            AppImageUtils.setNewsItemImage(context, items.get(position).getBgimg(), holder.imageView, ImageOptionsUtils.getListOptions(1), R.drawable.platform_home_default_bg);
        }
        // Visibility is set in both branches because a recycled holder may still show the previous
        // card's state.
        if (items.get(position).getIssubscribed() == 0) {
            holder.followIconView.setVisibility(View.VISIBLE);
        } else {
            holder.followIconView.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind, and it reports the position captured at bind
        // time.
        holder.followIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followClickListener != null) {
                    followClickListener.onFollowClick(v, position);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindPlatformItem(holder, position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPlatformViewHolder(parent, viewType);
    }

    /**
     * Static, so a holder keeps no reference to the adapter. All child views are looked up once,
     * when the holder is built.
     */
    public static class PlatformViewHolder extends ItemViewHolder {
        public TextView nameView;
        public TextView introView;
        public ImageView imageView;
        public ImageView followIconView;
        public ImageView userIconView;
        public CardView cardView;

        public PlatformViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            nameView = (TextView) itemView.findViewById(R.id.individuation_platform_name_tv);
            introView = (TextView) itemView.findViewById(R.id.individuation_platform_introduction_tv);
            imageView = (ImageView) itemView.findViewById(R.id.individuation_platform_iv);
            followIconView = (ImageView) itemView.findViewById(R.id.individuation_platform_follow_iv);
            userIconView = (ImageView) itemView.findViewById(R.id.individuation_platform_user_icon);
            cardView = (CardView) itemView.findViewById(R.id.individuation_platform_item);
        }
    }
}
