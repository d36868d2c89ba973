/*
 * Shows EvaluateEntity items whose only bound state is isSelect, which picks one of two
 * backgrounds for the item's text view. Entries live in the base class's dataList, so a change to
 * isSelect shows only once that item is bound again.
 */
package com.drabetro.cloud.askpoliticsaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.askpoliticsaccount.entity.EvaluateEntity;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class AskEvaluateAdapter extends BaseRecyclerViewAdapter<EvaluateEntity> {
    public Context context;

    public AskEvaluateAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates through the base class's adapterContext, while binding reads drawables through
        // the context field.
        View view = LayoutInflater.from(adapterContext).inflate(R.layout.evaluate_item, parent, false);
        return new EvaluateHolder(view);
    }

    @Override
    public int getItemType(int i) {
        // Returns its argument unchanged, and onCreateItemViewHolder ignores viewType, so all
        // types share one layout.
        return i;
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        boolean isSelect = dataList.get(position).isSelect;
        // Selected items get ye_evaluate and all others gray_ask_evalua; both branches set a
        // background, so a recycled holder does not keep the previous item's look.
        if (isSelect) {
            ((EvaluateHolder) holder).evaluateText.setBackground(context.getResources().getDrawable(R.drawable.ye_evaluate));
        } else {
            ((EvaluateHolder) holder).evaluateText.setBackground(context.getResources().getDrawable(R.drawable.gray_ask_evalua));
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class EvaluateHolder extends RecyclerViewWithHeaderFooter.ViewHolder {
        public TextView evaluateText;

        public EvaluateHolder(View itemView) {
            super(itemView);
            evaluateText = itemView.findViewById(R.id.evalute);
        }
    }
}
