/*
 * Shows a list of department names in which only the entries flagged as selected show a check icon
 * tinted with the app's theme colour. Every row uses the same layout, and each holder reads its
 * item's name and selection flag from the adapter's data list at bind time.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.consult.entity.ConsultDepartmentEntity;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class ConsultDepartmentAdapter extends BaseRecyclerViewAdapter<ConsultDepartmentEntity> {


    public ConsultDepartmentAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root view's layout parameters from the XML are
        // not applied to the row.
        View view = View.inflate(parent.getContext(), R.layout.poa_consult_rank_spinner_item_view, null);
        return new DepartmentHolder(parent.getContext(), view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        DepartmentHolder departmentHolder = (DepartmentHolder) holder;
        departmentHolder.bind(dataList.get(position));
    }

    /**
     * The tint and the check glyph are set once, when the holder is created, so a rebind only has
     * to switch the icon's visibility.
     */
    class DepartmentHolder extends RecyclerViewWithHeaderFooter.ViewHolder {

        private TextView nameView;
        private TextView selectIcon;

        public DepartmentHolder(Context context, View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_name);
            selectIcon = view.findViewById(R.id.select_icon);
            selectIcon.setTextColor(ActivityUtils.getThemeColor(context));
            BgTool.setTextColorAndIcon(context, selectIcon, R.string.text_icon_check);
        }

        public void bind(ConsultDepartmentEntity consultDepartmentEntity) {
            nameView.setText(consultDepartmentEntity.getName());
            // GONE rather than INVISIBLE, so an unselected row takes up no space for the icon.
            selectIcon.setVisibility(consultDepartmentEntity.isSelected() ? View.VISIBLE : View.GONE);
        }
    }
}
