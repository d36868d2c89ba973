package com.drabetro.cloud.views;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.adapter.BaseRecyclerAdapter;
import com.drabetro.cloud.adapter.PlatformAdapter;
import com.drabetro.cloud.entities.IndividuationListEntity;

/**
 * The media accounts of an individuation row as cards side by side, each with a follow button.
 */
public class IndividuationPlatformView extends RecyclerView {

    public interface OnIndividuationPlatformFollowClickListener {
        void onFollowClick(View view, int index);
    }

    public interface OnCardSlideNewsViewItemClickListener extends BaseRecyclerAdapter.OnItemClickListener {
    }

    private final PlatformAdapter adapter;

    public IndividuationPlatformView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new PlatformAdapter(context);
        setAdapter(adapter);
    }

    public void setPlatformData(IndividuationListEntity entity) {
        adapter.setItems(getContext(), entity.getCtmedia());
    }

    public void setOnIndividuationPlatformFollowClickListener(OnIndividuationPlatformFollowClickListener listener) {
        adapter.setFollowClickListener(listener);
    }

    /**
     * Set before the cards are laid out: each card keeps the listener it is made with.
     */
    public void setOnCardSlideNewsViewItemClickListener(OnCardSlideNewsViewItemClickListener listener) {
        adapter.setItemClickListener(listener);
    }
}
