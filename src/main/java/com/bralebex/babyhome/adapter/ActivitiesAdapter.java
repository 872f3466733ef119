/*
 * Binds each ActivityEntity from the adapter's data to a row of widget_activity_item, showing its
 * title, end time, address, state, like count and a header image. getView inflates a row only when
 * no recycled view is passed in, and caches the row's child views in a Holder stored as the view
 * tag so later binds skip findViewById. The picture is loaded from the header URL through a new
 * ImageLoader, or is the banner_default drawable when the header is empty.
 */
package com.bralebex.babyhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wisdom.tools.StringUtil;

import com.bralebex.babyhome.entity.ActivityEntity;
import com.bralebex.babyhome.utils.ImageLoader;
import com.bralebex.babyhome.yw.R;

public class ActivitiesAdapter extends AbstractRefreshAdapter<ActivityEntity> {
	private Context mContext;
	private LayoutInflater mInflater;

	public ActivitiesAdapter(Context context) {
		super(context);
		this.mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.widget_activity_item, null);
			holder.headerImg = (ImageView) convertView
					.findViewById(R.id.activity_img);
			holder.title = (TextView) convertView.findViewById(R.id.activity_title);
			holder.endTime = (TextView) convertView.findViewById(R.id.activity_time);
			holder.address = (TextView) convertView.findViewById(R.id.activity_address);
			holder.status = (TextView) convertView.findViewById(R.id.activity_status);
			holder.no = (TextView) convertView.findViewById(R.id.activity_care_num);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ActivityEntity item = getItem(position);
		holder.title.setText(item.title);
		holder.endTime.setText(item.end_time);
		holder.address.setText(item.address);
		holder.status.setText(item.state);
		holder.no.setText(item.likeNum);
		// Both branches set the image because a recycled row still shows the previous item's
		// picture, so an item with no header must be reset to banner_default.
		if (!StringUtil.isEmpty(item.header)) {
			ImageLoader imageloader = new ImageLoader(mContext);
			imageloader.setDefaultFailImage(cn.welravia.config.R.drawable.banner_default);
			imageloader.loadUrl(holder.headerImg, item.header);
		} else {
			holder.headerImg.setImageResource(cn.welravia.config.R.drawable.banner_default);
		}
		return convertView;
	}

	/**
	 * Caches one row's child views; the fields are filled once when the row is inflated and reused
	 * on every later bind of that row.
	 */
	static class Holder {
		ImageView headerImg;
		TextView no;
		TextView title;
		TextView endTime;
		TextView address;
		TextView status;
	}
}
