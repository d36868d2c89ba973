/*
 * Recycler adapter for a list of departments. Each row shows the department name, a check icon
 * only when the entry is selected, a shaded background when selected, and a bottom divider only
 * when the entity asks for it. The holder finds its views once. Each bind sets every one of these
 * from the entity again, so recycled rows do not keep another department's state.
 */
package com.drabetro.cloud.consult.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.consult.entity.ConsultDepartmentEntity;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class DepartmentAdapter  extends BaseRecyclerAdapter<ConsultDepartmentEntity> {

    public DepartmentAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.consult_department_item_view, null);
        return new DepartmentViewHolder(parent.getContext(), view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        ((DepartmentViewHolder) holder).bind(list.get(position));
    }

    class DepartmentViewHolder  extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        private TextView nameView;
        private View rootView;
        private TextView selectIcon;
        private View bottomLine;

        /**
         * The context argument is the parent view's context, while the last colour call uses the
         * adapter's own context.
         */
        public DepartmentViewHolder(Context context, View view) {
            super(view);
            rootView = view;
            nameView = (TextView) view.findViewById(R.id.tv_name);
            selectIcon = (TextView) view.findViewById(R.id.select_icon);

            bottomLine = view.findViewById(R.id.bottom_line);
            selectIcon.setTextColor(ActivityUtils.getThemeColor(context));
            BgTool.setTextColorAndIcon(context, selectIcon, R.string.text_icon_check);
            // The theme colour is applied again after the BgTool call, so the theme colour, not
            // any colour set by that call, is the one that stays on the icon.
            selectIcon.setTextColor(ActivityUtils.getThemeColor(DepartmentAdapter.this.context));
        }

        public void bind(ConsultDepartmentEntity entity) {

            // Both branches set a colour, so a recycled row is reset: selected rows get
            // color_f9f9f9 and unselected rows color_ffffff.
            rootView.setBackgroundColor(DepartmentAdapter.this.context.
                    getResources().getColor(entity.isSelected() ? R.color.color_f9f9f9 : R.color.color_ffffff));

            nameView.setText(entity.getName());
            selectIcon.setVisibility(entity.isSelected() ? View.VISIBLE : View.GONE);
            // The divider is controlled per entity, not by position, so the code that fills the
            // list decides which rows show it.
            bottomLine.setVisibility(entity.isBottomVisible() ? View.VISIBLE : View.GONE);
        }

    }

}
