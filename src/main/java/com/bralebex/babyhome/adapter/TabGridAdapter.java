/*
 * Draws a grid of TabEntity tabs. The tab whose id equals the selected id gets the tab_icon_on
 * background, and every other tab gets tab_icon_off. The selected id is set only in the
 * constructor and nothing here changes it, so the highlight stays on that tab for the adapter's
 * lifetime.
 */
package com.bralebex.babyhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralebex.babyhome.entity.TabEntity;
import com.bralebex.babyhome.yw.R;

import java.util.List;

public class TabGridAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<TabEntity> data;
	/**
	 * Compared with each item's id after parsing; the constructor always overwrites the 0 default.
	 */
	private int selectId=0;//选中的

	public TabGridAdapter(Context mCtx,List<TabEntity> listData,int id) {
		mContext = mCtx;
		data=listData;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectId=id;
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
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder = null;
		if (view == null) {// 如果convertView为空，说明是第一次加在这个item，需要加载
			view = mInflater.inflate(R.layout.widget_tab_grid_item,
					null);
			holder = new Holder();
			holder.tabView = (LinearLayout) view.findViewById(R.id.tab_view);
			holder.name = (TextView) view.findViewById(R.id.tab_name);

			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		TabEntity item = data.get(position);
		// Integer.valueOf parses item.id, so a non-numeric id throws NumberFormatException, and
		// the result is unboxed for ==. Example: with selectId 3, an item whose id is "3" gets the
		// on background. Both branches run so recycled cells reset.
		if(selectId==Integer.valueOf(item.id)){
			holder.tabView.setBackgroundResource(R.drawable.tab_icon_on);
		}else{
			holder.tabView.setBackgroundResource(R.drawable.tab_icon_off);
		}
		holder.name.setText(item.name);
		return view;
	}

	static class Holder {
		TextView name;
		LinearLayout tabView;
	}
}
