/*
 * Reuses the looping slide pager of FiveSlideNewsView and changes only the adapter, to one that
 * draws cards. The remaining setters and getSlideCount just forward to the base class's bindSlide,
 * setSingleTouchListener and hasItems, so a card header is bound and listened to exactly like the
 * template-five one.
 */
package com.drabetro.cloud.views;

import android.content.Context;

import com.drabetro.cloud.adapter.BaseRecyclerAdapter;
import com.drabetro.cloud.adapter.CardSlideAdapter;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.OnSlideTouchListener;

/**
 * Slide header of the card template: the slides as cards with their title and type tag.
 */
public class CardSlideNewsView extends FiveSlideNewsView {

    public interface OnCardSlideNewsViewItemClickListener extends OnSlideTouchListener {
    }

    public CardSlideNewsView(Context context) {
        super(context);
    }

    /**
     * The parent constructor calls this method before this class's own constructor body runs, so
     * the override uses only its arguments. The given listener is what turns a tapped card into a
     * slide index.
     */
    @Override
    protected BaseRecyclerAdapter createAdapter(Context context, BaseRecyclerAdapter.OnItemClickListener listener) {
        CardSlideAdapter cardAdapter = new CardSlideAdapter(context);
        cardAdapter.setOnItemClickListener(listener);
        return cardAdapter;
    }

    public void setOnCardSlideNewsViewItemClickListener(OnCardSlideNewsViewItemClickListener listener) {
        setSingleTouchListener(listener);
    }

    public void setSlideData(SlideNewsEntity entity) {
        bindSlide(entity);
    }

    /**
     * Returns whether the last bind had slides, not a number of slides.
     */
    public boolean getSlideCount() {
        return hasItems();
    }
}
