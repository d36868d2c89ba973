/*
 * Shows news items as slide cards in a RecyclerView. onCreateViewHolder and onBindViewHolder pass
 * straight to createSlideHolder and bindSlideHolder, which assume every holder is a
 * SlideViewHolder. Binding fills the title, source, thumbnail and badge, then sizes the card from
 * the screen width and sets it flat when the adapter holds a single item. The badge text depends
 * on whether the item is a poster and otherwise on its appid.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.utils.ImageUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.cmstopcloud.librarys.utils.DensityUtil;

public class SlideAdapter extends BaseRecyclerAdapter {

	/**
	 * Handed to each holder when it is created, so it must be set before holders are made; setting
	 * it later does not reach holders that already exist.
	 */
	protected OnItemClickListener clickListener;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindSlideHolder((ItemViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createSlideHolder(parent, viewType);
	}

	public SlideAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The listener is captured now, not at bind time.
	 */
	public ItemViewHolder createSlideHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.five_slide_view_item, parent, false);
		return new SlideViewHolder(view, clickListener);
	}

	public void bindSlideHolder(ItemViewHolder holder, int position) {
		SlideViewHolder viewHolder = (SlideViewHolder) holder;
		// Items are stored untyped in the base adapter and cast to NewItem; a null entry leaves
		// the holder's views as they were.
		NewItem item = (NewItem) items.get(position);
		if (item == null) {
			return;
		}
		viewHolder.titleView.setText(item.getTitle());
		// An empty or null source shows the editor recommendation label.
		viewHolder.sourceView.setText(TextUtils.isEmpty(item.getSource()) ? context.getString(R.string.editor_recommendation) : item.getSource());
		ImageUtils.displayImage(item.getThumb(), viewHolder.imageView, ImageOptionsUtils.getListOptions(15));
		setBadgeText(item, viewHolder.tagView);

		int width = ScreenUtils.getScreenWidth(context);
		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) viewHolder.cardView.getLayoutParams();


		// Recomputed on every bind, so if the item count changes, cards bound earlier keep their
		// old look until they are bound again.
		if (getItemCount() == 1) {
			//只有一项时取消padding
			viewHolder.cardView.setCardElevation(0);
			viewHolder.cardView.setMaxCardElevation(0);
			viewHolder.cardView.setUseCompatPadding(false);

			// The card is the screen width minus 118 dp, and its height is 9/16 of that using
			// integer division. Example: a 1080 px screen at density 3 loses 354 px, so the width
			// is 726, and 726/16 = 45, times 9 gives a height of 405.
			params.width = width - DensityUtil.dip2px(context, 59 * 2);
			params.setMargins(0, 0, 0, 0);
			params.height = params.width / 16 * 9;

		} else {
			// With several cards, compat padding is turned back on, since a recycled holder may
			// have been bound as a single card.
			viewHolder.cardView.setUseCompatPadding(true);
			params.setMargins(0, 0, 0, 0);
			params.width = width - DensityUtil.dip2px(context, 59 * 2);
			params.height = params.width / 16 * 9;

		}
		viewHolder.cardView.setLayoutParams(params);
	}

	/**
	 * The badge is made visible first because holders are reused and an earlier bind may have
	 * hidden it. Items with a non-zero poster_id show the ad label only when has_ident is set and
	 * are hidden otherwise. Other items are labelled from their appid, and any appid not listed
	 * hides the badge.
	 */
	private void setBadgeText(NewItem item, TextView badgeText) {
		badgeText.setVisibility(View.VISIBLE);
		if (0 != item.getPoster_id()) {
			if (item.isHas_ident()) {
				badgeText.setText(R.string.ad);
			} else {
				badgeText.setVisibility(View.GONE);
			}
		} else {
			switch (item.getAppid()) {
				case -9:
					badgeText.setText(R.string.stick);
					break;
				case 1:
					badgeText.setText(R.string.hot_article);
					break;
				case 2:
					badgeText.setText(R.string.gallery);
					break;
				case 3:
					badgeText.setText(R.string.link);
					break;
				case 4:
					badgeText.setText(R.string.video);
					break;
				case 5:
					badgeText.setText(R.string.audio);
					break;
				case 8:
					badgeText.setText(R.string.vote);
					break;
				case 10:
					badgeText.setText(R.string.special);
					break;
				case 11:
					badgeText.setText(R.string.live);
					break;
				case 12:
					badgeText.setText(R.string.activity);
					break;
				case 13:
					badgeText.setText(R.string.survey);
					break;
				case 308:
					badgeText.setText(R.string.platform_account);
					break;
				case 700:
					badgeText.setText(R.string.political_official_account);
					break;
				default:
					badgeText.setVisibility(View.GONE);
					break;
			}
		}
	}

	public void setClickListener(OnItemClickListener listener) {
		this.clickListener = listener;
	}

	public class SlideViewHolder extends ItemViewHolder {
		private ImageView imageView;
		private TextView titleView;
		private TextView tagView;
		private TextView sourceView;
		public CardView cardView;

		public SlideViewHolder(View itemView, OnItemClickListener listener) {
			super(itemView, listener);
			imageView = (ImageView) itemView.findViewById(R.id.five_slide_image);
			titleView = (TextView) itemView.findViewById(R.id.five_slide_title);
			tagView = (TextView) itemView.findViewById(R.id.five_slide_tag);
			sourceView = (TextView) itemView.findViewById(R.id.five_slide_source);
			cardView = (CardView) itemView.findViewById(R.id.five_view_slide_item);

		}
	}
}
