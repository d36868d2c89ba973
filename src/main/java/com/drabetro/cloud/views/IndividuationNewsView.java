/*
 * Lays out the entity's news as a vertical stack of horizontal lines, starting a new line every
 * columns items, with each card getting an equal share of its line's width. Read flags are applied
 * through AppUtil before building. updateVideoList simply rebuilds from the stored entity, so the
 * cards pick up their new read state. Taps are reported through the base class listener with the
 * item's index in the list.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.drabetro.cloud.EventBus.UpDataVideoListEvent;
import com.drabetro.cloud.base.CardNewsItemUtils;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.cmstopcloud.librarys.utils.AppUtil;

import java.util.List;

/**
 * The news of an individuation row as cards, a given number to a line.
 */
public class IndividuationNewsView extends BaseIndividuationNewsView {
    private final int columns;
    private IndividuationListEntity entity;

    public IndividuationNewsView(Context context, int columns) {
        super(context);
        // At least one column, so the modulo in bindNewsData never divides by zero.
        this.columns = Math.max(1, columns);
    }

    public void bindNewsData(IndividuationListEntity entity) {
        this.entity = entity;
        List<NewItem> lists = AppUtil.setReadedProperty(getContext(), entity.getLists());
        removeAllViews();
        LinearLayout line = null;
        for (int i = 0; i < lists.size(); i++) {
            // With 3 columns, items 0, 3 and 6 start new lines. Item 0 always creates one, so line
            // is set before it is used.
            if (i % columns == 0) {
                line = new LinearLayout(getContext());
                addView(line);
            }
            // A final copy of the position in lists, which is the index the listener receives.
            final int index = i;
            View card = CardNewsItemUtils.getNewsItemView(getContext(), lists.get(i), null, line, i, lists, null, false, columns);
            card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (newsItemClickListener != null) {
                        newsItemClickListener.onItemClick(v, index);
                    }
                }
            });
            // Zero width with weight 1 gives each card 1/columns of a full line. A short last
            // line, say 2 cards with 3 columns, splits its whole width between those two cards.
            line.addView(card, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * An item of the list was opened (and maybe liked) in its detail: the cards show their read
     * state again.
     */
    public void updateVideoList(UpDataVideoListEvent event) {
        if (entity != null) {
            bindNewsData(entity);
        }
    }
}
