/*
 * Lays out a special-topic page as a multi-type list in which each NewItem's type picks one of
 * four row layouts. Type 1 is a header with a background image, title, summary and slide banner.
 * Type 2 is a four-column grid, type 3 a horizontal card list and type 4 a two-column thumbnail
 * grid. Each nested RecyclerView gets its layout manager and adapter once and is refreshed with
 * new data on later binds. Every banner or item tap clears the ClickManager listener and then
 * opens the news detail screen for the tapped NewItem.
 */
package com.drabetro.cloud.adapter;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.navigation.ClickManager;
import com.drabetro.cloud.navigation.SpaceItemDecoration;
import com.drabetro.cloud.utils.ImageLoader2;
import com.drabetro.cloud.utils.ScreenUtils;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.cmstopcloud.librarys.utils.DensityUtil;

import java.util.List;

public class SpecialAdapter extends BaseMultiItemQuickAdapter<NewItem, BaseViewHolder> {

    /**
     * Read at bind time for titles, summaries and the arrow tint. Nested adapters get this value
     * only when they are created, so a later change does not reach adapters that already exist.
     */
    int textColor;
    /**
     * Loaded into the header background only when it is non-empty.
     */
    String backgroundUrl;

    public SpecialAdapter(List<NewItem> data) {
        super(data);
        // The number each item reports as its item type picks the layout registered here; types 1
        // to 4 are the only ones convert fills.
        addItemType(1, R.layout.special_b_top);
        addItemType(2, R.layout.special_b_a);
        addItemType(3, R.layout.special_b_b);
        addItemType(4, R.layout.special_b_c);
        // Back, share and "see more" views of the rows report to the item child click listener.
        addChildClickViewIds(R.id.iv_back, R.id.iv_share, R.id.iv_arrow_right, R.id.txt_see_more);
    }

    public void setBackgroundUrl(String url) {
        this.backgroundUrl = url;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Width is the screen width and height keeps a 375:280 ratio, so a 1080 px wide screen gives
     * 1080 * 280 / 375 = 806 px after integer division. The cast requires the image's parent to be
     * a RelativeLayout.
     */
    private void adjustBannerHeight(ImageView image) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(getContext());
        params.height = params.width * 280 / 375;
        image.setLayoutParams(params);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewItem item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.txt_title, item.getTitle())
                        .setText(R.id.txt_summary, item.getSummary())
                        .setTextColor(R.id.txt_title, textColor)
                        .setTextColor(R.id.txt_summary, textColor);

                ImageView image = helper.getView(R.id.detail_top_bg);
                adjustBannerHeight(image);
                if (!TextUtils.isEmpty(backgroundUrl)) {
                    ImageLoader2.load(getContext(), backgroundUrl, image);
                }

                Banner banner = helper.getView(R.id.banner);
                // A new banner adapter is set on every bind with this item's slides. Each slide is
                // stretched to FIT_XY and drawn with 4 dp rounded corners.
                banner.setAdapter(new BannerImageAdapter<NewItem>(item.getSlides()) {
                    @Override
                    public void onBindView(BannerImageHolder holder, NewItem data, int position, int size) {
                        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        Glide.with(SpecialAdapter.this.getContext()).load(data.getThumb())
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dip2px(SpecialAdapter.this.getContext(), 4))))
                                .into(holder.imageView);
                    }
                });
                banner.setBannerGalleryEffect(18, 10);
                // The banner passes the tapped slide's data object, which onBannerClick casts to
                // NewItem.
                banner.setOnBannerListener((o, p) -> onBannerClick(o, p));
                break;
            case 2:
                helper.setText(R.id.txt_title, item.getName()).setTextColor(R.id.txt_title, textColor);
                RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.rv_special_a);
                // A recycled row keeps its layout manager, so one is only created the first time.
                if (recyclerView.getLayoutManager() == null) {
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
                }
                // The adapter and its click listener are created once per RecyclerView, and later
                // binds only swap in the new lists through setNewData. Because of this, the text
                // color and listener stay those of the first bind.
                if (recyclerView.getAdapter() == null) {
                    SpecialItemAdapter adapter = new SpecialItemAdapter(textColor, item.getLists());
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener((adapter1, view, position) -> onSpecialAClick(adapter1, view, position));
                } else {
                    SpecialItemAdapter adapter = (SpecialItemAdapter) recyclerView.getAdapter();
                    adapter.setNewData(item.getLists());
                }
                break;
            case 3:
                helper.setText(R.id.txt_title, item.getName())
                        .setTextColor(R.id.txt_see_more, textColor)
                        .setTextColor(R.id.txt_title, textColor);

                ((ImageView) helper.getView(R.id.iv_arrow_right)).setImageTintList(ColorStateList.valueOf(textColor));
                // Same create-once, then refresh pattern as the grid rows, but with a horizontal
                // layout.
                RecyclerView recyclerView2 = helper.getView(R.id.rv_special_b);
                if (recyclerView2.getLayoutManager() == null) {
                    recyclerView2.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                }
                if (recyclerView2.getAdapter() == null) {
                    SpecialCardAdapter cardAdapter = new SpecialCardAdapter(textColor, item.getLists());
                    recyclerView2.setAdapter(cardAdapter);
                    // The decoration is added only together with the first adapter, so rebinding
                    // does not stack extra spacing.
                    recyclerView2.addItemDecoration(new SpaceItemDecoration() {
                        @Override
                        public Offsets getItemOffsets(int position) {
                            ItemOffsets offsets = new ItemOffsets();
                            // The list size is read when offsets are computed. The last card gets
                            // 15 dp below it and the others 12 dp, with no top offset.
                            if (position == cardAdapter.getData().size() - 1) {
                                offsets.bottom = DensityUtil.dip2px(SpecialAdapter.this.getContext(), 15);
                            } else {
                                offsets.bottom = DensityUtil.dip2px(SpecialAdapter.this.getContext(), 12);
                            }
                            offsets.top = 0;
                            return offsets;
                        }
                    });
                    cardAdapter.setOnItemClickListener((adapter1, view, position) -> onSpecialBClick(adapter1, view, position));
                } else {
                    SpecialCardAdapter adapter = (SpecialCardAdapter) recyclerView2.getAdapter();
                    adapter.setNewData(item.getLists());
                }
                break;
            case 4:
                helper.setText(R.id.txt_title, item.getName())
                        .setTextColor(R.id.txt_title, textColor);
                RecyclerView recyclerView3 = helper.getView(R.id.rv_special_c);
                if (recyclerView3.getLayoutManager() == null) {
                    recyclerView3.setLayoutManager(new GridLayoutManager(getContext(), 2));
                }
                if (recyclerView3.getAdapter() == null) {
                    SpecialThumbAdapter adapter = new SpecialThumbAdapter(textColor, item.getLists());
                    recyclerView3.setAdapter(adapter);
                    adapter.setOnItemClickListener((adapter1, view, position) -> onSpecialCClick(adapter1, view, position));
                } else {
                    SpecialThumbAdapter adapter = (SpecialThumbAdapter) recyclerView3.getAdapter();
                    adapter.setNewData(item.getLists());
                }
                break;
            default:
                break;
        }
    }

    /**
     * The position argument is not used; only the slide's NewItem decides what opens.
     */
    private void onBannerClick(Object o, int position) {
        ClickManager.getInstance().setListener(null);
        ActivityUtils.startNewsDetailActivity(getContext(), new Intent(), new Bundle(), (NewItem) o, true);
    }

    private void onSpecialAClick(BaseQuickAdapter adapter1, View view, int position) {
        NewItem item = (NewItem) adapter1.getData().get(position);
        ClickManager.getInstance().setListener(null);
        // Before opening, the tapped entry of the grid's data list is changed in place: appid
        // becomes 3 and contentid becomes "0". The change stays on that object after returning.
        item.setAppid(3);
        item.setContentid("0");
        ActivityUtils.startNewsDetailActivity(getContext(), new Intent(), new Bundle(), item, true);
    }

    /**
     * Opens the tapped card as it is, without the changes the grid click makes.
     */
    private void onSpecialBClick(BaseQuickAdapter adapter1, View view, int position) {
        NewItem item = (NewItem) adapter1.getData().get(position);
        ClickManager.getInstance().setListener(null);
        ActivityUtils.startNewsDetailActivity(getContext(), new Intent(), new Bundle(), item, true);
    }

    /**
     * Same as the card click, for the thumbnail grid.
     */
    private void onSpecialCClick(BaseQuickAdapter adapter1, View view, int position) {
        NewItem item = (NewItem) adapter1.getData().get(position);
        ClickManager.getInstance().setListener(null);
        ActivityUtils.startNewsDetailActivity(getContext(), new Intent(), new Bundle(), item, true);
    }

}
