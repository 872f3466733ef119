/*
 * Binds each JiFenEntity to a row of widget_jifen_detail_item, showing its operate_type,
 * operate_value and create_time as text. getView inflates a row only when none is recycled, and
 * caches the three TextViews in a Holder kept as the view's tag.
 */
package com.bralebex.babyhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralebex.babyhome.entity.JiFenEntity;
import com.bralebex.babyhome.yw.R;

public class MYJiFenDetailAdapter extends AbstractRefreshAdapter<JiFenEntity> {
	private LayoutInflater mInflater;

	public MYJiFenDetailAdapter(Context context) {
		super(context);
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.widget_jifen_detail_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.jifen_name);
			holder.no = (TextView) convertView.findViewById(R.id.jifen_no);
			holder.time = (TextView) convertView.findViewById(R.id.jifen_time);
			

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Every field is set on each bind, so a recycled row never keeps text from the entity it
		// showed before.
		final JiFenEntity item = getItem(position);
		holder.name.setText(item.operate_type);
		holder.no.setText(item.operate_value);
		holder.time.setText(item.create_time);
		return convertView;
	}

	
	
	static class Holder {
		TextView name;
		TextView time;
		TextView no;
	}
}
