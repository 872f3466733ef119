/*
 * Shows a list of news tab names, colouring the selected tab with tab_color_on and the rest with
 * black666. The selection is the public static selectId, which is shared by every instance,
 * outlives any single adapter, and stays -1 until it is set. getView sets it on first bind to the
 * first tab's id unless that id is "-3", and each tab's id must parse as an integer.
 */
package com.bralebex.babyhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralebex.babyhome.entity.TabEntity;
import com.bralebex.babyhome.yw.R;

import java.util.ArrayList;
import java.util.List;

public class NewsTabAdapter extends BaseAdapter {
	private List<TabEntity> data = new ArrayList<TabEntity>();
	private LayoutInflater mInflater;
	private Context mContext;
    public static int selectId = -1;
	public NewsTabAdapter(Context context, List<TabEntity> data) {
		mContext = context;
		this.data = data;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.widget_news_tab_item,
					null);
			holder = new Holder();
			holder.tabName = (TextView) convertView.findViewById(R.id.tab_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
       final TabEntity tab = data.get(position);
        
		// Example: ids 5 and 7 with selectId -1 make 5 selected when position 0 binds; if the
		// first id is "-3", nothing is selected here, because later positions never set it.
		if (position == 0 && selectId == -1 && !tab.id.equals("-3")) {
			selectId = Integer.valueOf(tab.id);
		}
		if (selectId == Integer.valueOf(tab.id)) {
			holder.tabName.setTextColor(mContext.getResources().getColor(
					R.color.tab_color_on));
		} else {
			holder.tabName.setTextColor(mContext.getResources().getColor(
					cn.welravia.config.R.color.black666));
		}
		 holder.tabName.setText(tab.name);
		return convertView;
	}

	static class Holder {
		TextView tabName;
	}
}
