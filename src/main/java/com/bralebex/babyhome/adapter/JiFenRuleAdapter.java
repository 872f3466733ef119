/*
 * List adapter over a caller-owned list of points rules. Rows reuse convertView, and each shows
 * the rule's title and score.
 */
package com.bralebex.babyhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralebex.babyhome.entity.JiFenRuleEntity;
import com.bralebex.babyhome.yw.R;

import java.util.List;

/**
 * Points rules: one row per rule with its title and score.
 */
public class JiFenRuleAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Held by reference, so changes made to the caller's list appear after notifyDataSetChanged.
	 */
	private List<JiFenRuleEntity> mList;

	public JiFenRuleAdapter(Context context, List<JiFenRuleEntity> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is offered; a recycled row gets new text below, so
		// old values never linger.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.widget_jifen_rule_item, parent, false);
		}
		JiFenRuleEntity item = mList.get(position);
		((TextView) convertView.findViewById(R.id.rule_name)).setText(item.title);
		((TextView) convertView.findViewById(R.id.rule_no)).setText(item.score);
		return convertView;
	}
}
