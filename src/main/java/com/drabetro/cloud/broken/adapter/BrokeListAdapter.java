/*
 * Puts report items into a header/footer RecyclerView and hands view-type choice, holder creation
 * and binding to BrokeItemViewHelper. The setting item and the isMyBroke flag given to the
 * constructor are passed unchanged to every bind call.
 */
package com.drabetro.cloud.broken.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.broken.BrokeItemViewHelper;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class BrokeListAdapter extends BaseRecyclerViewAdapter<BrokeItem> {

    private NewsBrokeSettingItem setSettingItem;
    private boolean isMyBroke;

    public BrokeListAdapter(Context context, NewsBrokeSettingItem settingItem, boolean isMyBroke) {
        super(context);
        this.setSettingItem = settingItem;
        this.isMyBroke = isMyBroke;
    }

    @Override
    public int getContentViewType(int position) {
        // The helper's type for the item comes back as viewType in onCreateContentViewHolder,
        // which keeps creation and binding in step.
        return BrokeItemViewHelper.getItemType(dataList.get(position));
    }

    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return BrokeItemViewHelper.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindContentViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        // The cast relies on the helper having created an ItemViewHolder for this content
        // position.
        BrokeItemViewHelper.bindViewHolder((RecyclerViewWithHeaderFooter.ItemViewHolder) holder, dataList.get(position), setSettingItem, isMyBroke);
    }

}
