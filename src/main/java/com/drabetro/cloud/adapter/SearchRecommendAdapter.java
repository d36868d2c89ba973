/*
 * Shows each NewItem's tags text in a row of the search_recommend_item layout through
 * BaseQuickAdapter.
 */
package com.drabetro.cloud.adapter;

import android.text.TextUtils;

import cn.cetv.zgjy.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drabetro.cloud.entities.NewItem;

import java.util.List;

public class SearchRecommendAdapter extends BaseQuickAdapter<NewItem, BaseViewHolder> {
    public SearchRecommendAdapter(List<NewItem> data) {
        super(R.layout.search_recommend_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewItem item) {
        // Null or empty tags become "", so a reused row never keeps an earlier item's text.
        helper.setText(R.id.txt_title, !TextUtils.isEmpty(item.getTags()) ? item.getTags() : "");
    }
}
