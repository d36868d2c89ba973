/*
 * Renders each module as a row with its name, a theme-colored line and a grid of goods filled by a
 * nested GoodsAdapter. Tapping a grid cell opens IntegarlGoodDetailActivity with that good's id
 * and the statement string the adapter holds at tap time. Because the statement is read on tap,
 * setStatement can be called after rows are bound.
 */
package com.drabetro.cloud.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.IntegarlGoodDetailActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.GoodsEntity;
import com.drabetro.cloud.entities.ModuleLoopEntity;
import com.drabetro.cloud.views.LineGridView;

import java.util.List;

@SuppressLint("InflateParams")
public class IntegralModuleAdapter extends BaseListAdapter<ModuleLoopEntity> {
    private String statement;

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ModuleViewHolder holder;
        if (convertView == null) {
            holder = new ModuleViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.integarl_module, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.module_name);
            holder.gridView = (LineGridView) convertView.findViewById(R.id.gv);
            holder.themeLine = convertView.findViewById(R.id.line_theme);
            convertView.setTag(holder);
        } else {
            holder = (ModuleViewHolder) convertView.getTag();
        }
        // The theme color is read again on every bind, not cached.
        holder.themeLine.setBackgroundColor(ActivityUtils.getThemeColor(context));
        ModuleLoopEntity moduleEntity = items.get(position);
        // A null module skips all binding, so a recycled row keeps its previous name, grid and
        // click handler.
        if (null != moduleEntity) {
            // The goods list is raw; elements are cast to GoodsEntity only when a cell is tapped.
            final List goods = moduleEntity.getModule_data();
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View itemView, int itemPosition,
                                        long id) {
                    // A null goods list or a null entry at the tapped index opens nothing.
                    if (null != goods && null != goods.get(itemPosition)) {
                        openGoodsDetail(((GoodsEntity) goods.get(itemPosition)).getGoods_id());
                    }
                }

                private void openGoodsDetail(String goodid) {
                    Intent intent = new Intent(context, IntegarlGoodDetailActivity.class);
                    // The extra keys are plain strings, so renaming one here requires the same
                    // change wherever these extras are read.
                    intent.putExtra("goods_id", goodid);
                    intent.putExtra("statement", statement);
                    context.startActivity(intent);
                }
            });
            // A new GoodsAdapter is built on every bind, recycled rows included, so the grid
            // always shows the goods of the module at this position.
            GoodsAdapter goodsAdapter = new GoodsAdapter();
            holder.gridView.setAdapter(goodsAdapter);
            goodsAdapter.setItems(context, goods);
            holder.nameView.setText(moduleEntity.getModule_name());
        }
        return convertView;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }

    private class ModuleViewHolder {
        public TextView nameView;
        public LineGridView gridView;
        public View themeLine;
    }
}
