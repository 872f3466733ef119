/*
 * Grid adapter over a caller-owned list of shop images. Each cell's ImageView gets its url loaded,
 * with a fixed picture shown on failure.
 */
package com.bralebex.babyhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bralebex.babyhome.entity.ImgEntity;
import com.bralebex.babyhome.utils.ImageLoader;
import com.bralebex.babyhome.yw.R;

import java.util.List;

/**
 * Shop detail pictures: one grid cell per image URL.
 */
public class ShopDetailGridViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, so the grid reflects the caller's list after notifyDataSetChanged.
	 */
	private List<ImgEntity> mList;

	public ShopDetailGridViewAdapter(Context context, List<ImgEntity> list) {
		mContext = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no cell is recycled; a reused cell is given the current
			// position's url below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_talk_detail_grid_view_item, parent, false);
		}
		// A new loader is built for each getView call, and the fail image is set on it before
		// loadUrl starts.
		ImageLoader imageloader = new ImageLoader(mContext);
		imageloader.setDefaultFailImage(R.drawable.fail_default_img);
		imageloader.loadUrl((ImageView) convertView.findViewById(R.id.img), mList.get(position).imgUrl);
		return convertView;
	}
}
