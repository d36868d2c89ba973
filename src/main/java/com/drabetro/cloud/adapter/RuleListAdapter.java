/*
 * Shows each RuleEntity as a name and count row from myintegarl_item_lv, reusing recycled rows
 * through a RuleHolder kept as the view tag.
 */
package com.drabetro.cloud.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.entities.RuleEntity;

public class RuleListAdapter extends BaseListAdapter<RuleEntity> {


	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		RuleHolder holder;
		if (convertView == null) {
			holder = new RuleHolder();

			convertView = View
					.inflate(context, R.layout.myintegarl_item_lv, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_myintegarl_item_lv_name);
			holder.countView = (TextView) convertView
					.findViewById(R.id.tv_myintegarl_item_lv_num);
			convertView.setTag(holder);
		} else {
			holder = (RuleHolder) convertView.getTag();
		}

		RuleEntity entity = items.get(position);
		// A null entry leaves the reused row's old text in place.
		if (entity != null) {
			holder.nameView.setText(entity.getName());
			holder.countView.setText(entity.getCount());
		}

		return convertView;
	}

	/**
	 * Caches both TextViews so reused rows skip findViewById.
	 */
	private class RuleHolder {
		public TextView nameView;
		public TextView countView;
	}
}
