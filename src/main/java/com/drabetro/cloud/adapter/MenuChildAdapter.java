/*
 * Lists menu entries with an icon, a title, an optional description, a "new" tag and a state
 * button, in one of two modes. In normal mode the button flips the entry's isuse between -1
 * (subscribe text, theme color) and 0 (booked text, grey) and posts an EBCategoryEntity on
 * EventBus. In subscribe mode it collapses the row with a 300 ms animation. After that it notifies
 * the MenuDeleteListener, drops the entry from the list and posts a removal event.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.EBCategoryEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.listener.MenuDeleteListener;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class MenuChildAdapter extends BaseListAdapter<MenuChildEntity> {
    /**
     * Stays false with the two-argument constructor; only the three-argument constructor can turn
     * it on.
     */
    private boolean subscribeMode = false;
    private MenuDeleteListener listener;
    private int themeColor;


    public MenuChildAdapter(Context context, List<MenuChildEntity> items) {
        themeColor = ActivityUtils.getThemeColor(context);
        setItems(context, items);
    }

    public MenuChildAdapter(Context context, List<MenuChildEntity> items, boolean subscribeMode) {
        themeColor = ActivityUtils.getThemeColor(context);
        this.subscribeMode = subscribeMode;
        setItems(context, items);
    }

    public void setListener(MenuDeleteListener listener) {
        this.listener = listener;
    }

    public void replaceData(List<MenuChildEntity> menuChildEntities) {
        clearItems();
        addItems(menuChildEntities);
    }

    @Override
    protected View getItemView(final int position, View view, ViewGroup viewGroup) {
        MenuChildEntity entity = items.get(position);
        View convertView = view;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_indicatorseclect, viewGroup, false);
            initViewHolder(convertView);
        } else {
            // a view collapsed by the remove animation is not reused
            if (((MenuViewHolder) convertView.getTag()).removed) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adp_indicatorseclect, viewGroup, false);
                initViewHolder(convertView);
            }
        }
        // These are final so the click listener can capture the row view and holder bound by this
        // call.
        final View finalView = convertView;
        final MenuViewHolder holder = (MenuViewHolder) convertView.getTag();
        // The created time is in seconds and is scaled to milliseconds; the 1000L keeps the
        // product in long. The tag shows when the entry is under 7 days old: created 3 days ago
        // gives 259,200,000 ms, which is below 604,800,000, so it is visible.
        if (System.currentTimeMillis() - items.get(position).getCreated() * 1000L < 7 * 24 * 60 * 60 * 1000) {
            holder.newTag.setVisibility(View.VISIBLE);
        } else {
            holder.newTag.setVisibility(View.GONE);
        }
        updateSubscribeButton(holder.stateView, entity);
        holder.titleView.setText(items.get(position).getName());
        if (!StringUtils.isEmpty(items.get(position).getDesc())) {
            holder.messageView.setVisibility(View.VISIBLE);
            holder.messageView.setText(items.get(position).getDesc());
        } else {
            holder.messageView.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind and captures this call's position, so a tap acts
        // on whichever entry sits at that index when it happens.
        holder.stateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuChildEntity menuChildEntity = items.get(position);
                if (subscribeMode) {
                    animateRemove(finalView, position);
                } else {
                    // At -1 a tap sets isuse to 0 and posts an event whose first argument is 0; at
                    // any other value it sets -1 and posts 1. The button is redrawn at once
                    // without a list refresh.
                    if (items.get(position).getIsuse() == -1) {
                        menuChildEntity.setIsuse(0);
                        updateSubscribeButton(holder.stateView, menuChildEntity);
                        EventBus.getDefault().post((new EBCategoryEntity(0, 0, null, menuChildEntity)));
                    } else {
                        menuChildEntity.setIsuse(-1);
                        updateSubscribeButton(holder.stateView, menuChildEntity);
                        EventBus.getDefault().post((new EBCategoryEntity(1, 0, null, menuChildEntity)));
                    }
                    // menuChildEntity is the same instance already held at this index, so this
                    // writes back an object that was changed in place.
                    items.set(position, menuChildEntity);
                }
            }
        });
        // A null icon skips loading, so a recycled row keeps the image it showed before.
        if (items.get(position).getIcon() != null) {
            ImageLoader.getInstance().displayImage(items.get(position).getIcon(), holder.iconView, ImageOptionsUtils.getListOptions(7));
        }

        holder.testIndicatorLayout.setBackgroundDrawable(ActivityUtils.getMenuColorBg(context, items.get(position).getIconcolor()));
        return convertView;
    }

    private void updateSubscribeButton(TextView button, MenuChildEntity menuChildEntity) {
        // Any isuse value other than -1 counts as booked and gets the grey color and booked text.
        int mainColor = menuChildEntity.getIsuse() == -1 ? themeColor : context.getResources().getColor(R.color.color_9c9c9c);
        String state = menuChildEntity.getIsuse() == -1 ? context.getString(R.string.subscribe) : context.getString(R.string.booked);
        // The drawable is rebuilt on every call, so its color always follows mainColor for the
        // current state.
        Drawable background = ShapeUtils.createRectangleGradientDrawableWithBorder(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_25DP), mainColor, -1, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP));
        button.setBackground(background);
        button.setText(state);
        button.setTextColor(mainColor);
    }

    private void animateRemove(final View view, final int position) {
        // The entity is captured before the animation starts, so the removal afterwards targets
        // this object even if positions change during the 300 ms.
        final MenuChildEntity entity = items.get(position);
        startCollapseAnimation(view, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener receives null rather than the entity. The holder is flagged before
                // the entry leaves the list, so the collapsed view is not handed back for the
                // entry that moves into its place.
                listener.onMenuDeleted(null);
                ((MenuViewHolder) view.getTag()).removed = true;
                items.remove(entity);
                entity.setIsuse(0);
                EventBus.getDefault().post(new EBCategoryEntity(0, -1, null, entity));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void startCollapseAnimation(final View view, Animation.AnimationListener listener) {
        // The height is measured once at the start. Each frame sets height = initial - initial *
        // t, so a 200 px row at t = 0.25 becomes 200 - 50 = 150 px. At t == 1 the view is set GONE
        // instead of being left at zero height.
        final int initialHeight = view.getMeasuredHeight();
        Animation anim = new Animation() {
            @Override
            public boolean willChangeBounds() {
                return true;
            }

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }
        };
        if (listener != null)
            anim.setAnimationListener(listener);
        anim.setDuration(300);
        view.startAnimation(anim);
    }

    /**
     * Appends and refreshes the list at once; no event is posted.
     */
    public void addItem(MenuChildEntity item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(MenuChildEntity item) {
        // Matching is by menuid, not by identity, so a different instance with the same id still
        // removes the listed entry.
        for (int i = 0; i < items.size(); i++) {
            int menuId = items.get(i).getMenuid();
            if (menuId == item.getMenuid()) {
                items.remove(items.get(i));
            }
        }
        notifyDataSetChanged();
    }

    private void initViewHolder(View convertView) {
        MenuViewHolder holder = new MenuViewHolder();
        holder.titleView = (TextView) convertView.findViewById(R.id.tv_indicortitle);
        holder.iconView = (ImageView) convertView.findViewById(R.id.iv_indicoricon);
        holder.messageView = (TextView) convertView.findViewById(R.id.tv_indicormsg);
        holder.stateView = (TextView) convertView.findViewById(R.id.tv_indicorstate);
        holder.testIndicatorLayout = (RelativeLayout) convertView.findViewById(R.id.rl_test_indicator);
        holder.stateLayout = (RelativeLayout) convertView.findViewById(R.id.rl_indicator_state);
        holder.newTag = (TextView) convertView.findViewById(R.id.tv_indicator_new);
        // A freshly inflated row always starts as not removed, so it can be reused normally.
        holder.removed = false;
        convertView.setTag(holder);
    }

    private class MenuViewHolder {
        private TextView titleView;
        private TextView messageView;
        private ImageView iconView;
        private RelativeLayout testIndicatorLayout;
        private TextView stateView;
        private RelativeLayout stateLayout;
        private TextView newTag;
        private boolean removed;
    }
}
