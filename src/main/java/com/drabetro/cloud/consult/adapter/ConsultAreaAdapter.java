/*
 * Recycler adapter for a list of question areas: each row shows the entry's name, a check icon
 * only when the entry is selected, and a shaded background when selected. The inner holder looks
 * up its views once when the row is created. On every bind it rewrites the background, the text
 * and the icon visibility from the entity, so a recycled row never keeps the previous row's
 * selection look.
 */
package com.drabetro.cloud.consult.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.consult.entity.ConsultQuestionAreaEntity;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class ConsultAreaAdapter extends BaseRecyclerAdapter<ConsultQuestionAreaEntity> {

    public ConsultAreaAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.consult_area_item_view, null);
        return new AreaViewHolder(parent.getContext(), view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        ((AreaViewHolder) holder).bind(list.get(position));
    }

    class AreaViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        private TextView nameView;
        private View rootView;
        private TextView selectIcon;

        /**
         * The context argument is the parent view's context, while the last colour call uses the
         * adapter's own context.
         */
        public AreaViewHolder(Context context, View view) {
            super(view);
            rootView = view;
            nameView = (TextView) view.findViewById(R.id.tv_name);
            selectIcon = (TextView) view.findViewById(R.id.select_icon);
            selectIcon.setTextColor(ActivityUtils.getThemeColor(context));
            BgTool.setTextColorAndIcon(context, selectIcon, R.string.text_icon_check);
            // The theme colour is applied again after the BgTool call, so whatever colour that
            // call sets, the theme colour is the one that stays on the icon.
            selectIcon.setTextColor(ActivityUtils.getThemeColor(ConsultAreaAdapter.this.context));
        }

        public void bind(ConsultQuestionAreaEntity entity) {

            // Both branches set a colour, which resets a recycled row: selected rows get
            // color_f9f9f9 and unselected rows color_ffffff.
            rootView.setBackgroundColor(ConsultAreaAdapter.this.context.
                    getResources().getColor(entity.isSelected() ? R.color.color_f9f9f9 : R.color.color_ffffff));

            nameView.setText(entity.getName());
            selectIcon.setVisibility(entity.isSelected() ? View.VISIBLE : View.GONE);
        }

    }

}
