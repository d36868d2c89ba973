/*
 * Builds the rows of a feed list and picks one of three custom views for each entry, according to
 * which of its lists is non-empty: services, news lists or media platforms. A new row view is
 * built on every getView call, and the passed-in view is not reused for these types. Each child
 * click goes to the single OnItemClickListener with the row type, the row position, the index
 * inside the row and a follow flag.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.EventBus.UpDataVideoListEvent;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cloud.views.BaseIndividuationNewsView;
import com.drabetro.cloud.views.IndividuationNewsView;
import com.drabetro.cloud.views.IndividuationPlatformView;
import com.drabetro.cloud.views.IndividuationScrollView;

public class IndividuationAdapter extends BaseListAdapter<IndividuationListEntity> {

    private OnItemClickListener listener;
    private IndividuationNewsView newsView;
    private int columns;

    public IndividuationAdapter(Context context, int columns) {
        this.context = context;
        this.columns = columns;
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        // Type 0 (a null entry or one whose lists are all null or empty) matches no case and falls
        // through to returning the passed-in view unchanged.
        switch (getItemType(items.get(position))) {
            case 1:
                // A fresh scroll view is built each time, so a row's services are rebound from the
                // entry whenever the row is shown again.
                IndividuationScrollView scrollView = new IndividuationScrollView(context);
                scrollView.setServiceList(items.get(position).getService());
                scrollView.setOnIndividuationServiceItemClickListener(new IndividuationScrollView.OnIndividuationServiceItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int index) {
                        // The listener is read when the click happens, so setItemClickListener may
                        // be called after rows have been built.
                        if (listener != null) {
                            listener.onItemClick(1, itemView, position, index, false);
                        }
                    }
                });
                return scrollView;
            case 2:
                // newsView holds only the most recently built type-2 row. onVideoListUpdated does
                // nothing until at least one such row has been built, as newsView is still null.
                newsView = new IndividuationNewsView(context, columns);
                newsView.bindNewsData(items.get(position));
                newsView.setOnNewsItemClickListener(new BaseIndividuationNewsView.OnNewsItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int index) {
                        if (listener != null) {
                            listener.onItemClick(2, itemView, position, index, false);
                        }
                    }
                });
                return newsView;
            case 3:
                IndividuationPlatformView platFormView = new IndividuationPlatformView(context);
                platFormView.setPlatformData(items.get(position));
                platFormView.setOnIndividuationPlatformFollowClickListener(new IndividuationPlatformView.OnIndividuationPlatformFollowClickListener() {
                    @Override
                    public void onFollowClick(View view, int index) {
                        if (listener != null) {
                            // Only the follow tap reports true for isFollow; the index is whatever
                            // the platform view passes to onFollowClick.
                            listener.onItemClick(3, view, position, index, true);
                        }
                    }
                });
                platFormView.setOnCardSlideNewsViewItemClickListener(new IndividuationPlatformView.OnCardSlideNewsViewItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int index) {
                        if (listener != null) {
                            listener.onItemClick(3, itemView, position, index, false);
                        }
                    }
                });
                return platFormView;
        }
        return convertView;
    }

    public void onVideoListUpdated(UpDataVideoListEvent event) {
        if (newsView != null) {
            newsView.updateVideoList(event);
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The checks run in a fixed order, so services win over news lists and news lists win over
     * media. For example, an entry with non-empty service and lists is rendered only as type 1.
     */
    protected int getItemType(IndividuationListEntity item) {
        if (item == null) {
            return 0;
        } else if (item.getService() != null && item.getService().size() > 0) {
            return 1;
        } else if (item.getLists() != null && item.getLists().size() > 0) {
            return 2;
        } else if (item.getCtmedia() != null && item.getCtmedia().size() > 0) {
            return 3;
        }
        return 0;
    }

    public interface OnItemClickListener {
        /**
         * type is 1, 2 or 3 as returned by getItemType, position is the row, and childNode is the
         * index that the row's own view reported.
         */
        void onItemClick(int type, View itemView, int position, int childNode, boolean isFollow);
    }
}
