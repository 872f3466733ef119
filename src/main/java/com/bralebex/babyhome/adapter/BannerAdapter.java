package com.bralebex.babyhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralebex.babyhome.app.activity.activities.ActMainDetailActivity;
import com.bralebex.babyhome.entity.AdvertEntity;
import com.bralebex.babyhome.utils.ImageLoader;
import com.bralebex.babyhome.yw.R;

import java.util.List;

/**
 * Advert banner pages: one page per advert showing its picture (header); a tap opens the advert's page
 * (href, titled by title) in ActMainDetailActivity. The count is the list size; NewsFragment wraps the
 * rotation itself by going back to page 0 after the last one.
 */
public class BannerAdapter extends PagerAdapter {
	private Context mContext;
	private List<AdvertEntity> mList;

	public BannerAdapter(Context context, List<AdvertEntity> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.tourism_viewpager_item, container, false);
		ImageView img = (ImageView) view.findViewById(R.id.glo_city_banner_img);
		final AdvertEntity entity = mList.get(position);
		new ImageLoader(mContext).loadUrl(img, entity.header);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActMainDetailActivity.class);
				intent.putExtra("msg_href", entity.href);
				intent.putExtra("msg_share", entity.title);
				mContext.startActivity(intent);
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
