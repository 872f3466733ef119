/*
 * Shows a fixed list of ShopEntity rows in the widget_shop_item layout, with index-based count,
 * item and id methods and row reuse through a Holder kept in the view tag. getView first picks the
 * picture source. It then toggles the top, essence, honesty and authentication badges from exact
 * string values, and fills in the name, like count and business text. ShopAdapter inflates the
 * same layout and binds the same fields, so a change to that layout affects both.
 */
package com.bralebex.babyhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wisdom.tools.StringUtil;

import com.bralebex.babyhome.entity.ShopEntity;
import com.bralebex.babyhome.utils.ImageLoader;
import com.bralebex.babyhome.yw.R;

import java.util.List;

public class SearchShopAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference; getCount and getView always read the caller's current list.
	 */
	private List<ShopEntity> data;

	public SearchShopAdapter(Context mCtx, List<ShopEntity> listData) {
		mContext = mCtx;
		data = listData;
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
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder = null;
		if (view == null) {// 如果convertView为空，说明是第一次加在这个item，需要加载
			holder = new Holder();
			view = mInflater.inflate(R.layout.widget_shop_item, null);
			holder.header = (ImageView) view.findViewById(R.id.shop_pic);
			holder.topIv = (ImageView) view.findViewById(R.id.top_iv);
			holder.jingIv = (ImageView) view.findViewById(R.id.jinghua_iv);
			// The name is written into the view whose id is news_title inside the shop layout.
			holder.title = (TextView) view.findViewById(R.id.news_title);
			holder.desc = (TextView) view.findViewById(R.id.desc_tv);
			holder.chengxin = (TextView) view.findViewById(R.id.chengxin_tag);
			holder.authTag = (TextView) view.findViewById(R.id.rezheng_tag);
			holder.likeNum = (TextView) view.findViewById(R.id.read_num);

			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// 从List中获取数据
		ShopEntity item = data.get(position);
		// An empty header falls back to fail_default_img set directly, so a recycled row drops the
		// previous shop's picture. Otherwise a fresh ImageLoader fetches the URL.
		if (!StringUtil.isEmpty(item.header)) {
			ImageLoader imageloader = new ImageLoader(mContext);
			imageloader.setDefaultFailImage(R.drawable.fail_default_img);
			imageloader.loadUrl(holder.header, item.header);
		} else {
			holder.header.setImageResource(R.drawable.fail_default_img);
		}

		// top and essence must be non-null. Only an exact match with the literal shows a badge;
		// anything else hides it with GONE, so it takes no space.
		if (item.top.equals("置顶")) {
			holder.topIv.setVisibility(View.VISIBLE);
		} else {
			holder.topIv.setVisibility(View.GONE);
		}
		if (item.essence.equals("精华")) {
			holder.jingIv.setVisibility(View.VISIBLE);
		} else {
			holder.jingIv.setVisibility(View.GONE);
		}

		holder.title.setText(item.name);

		// honest_shop and auth_shop are compared with the same literal, and a null value throws
		// here.
		if (item.honest_shop.equals("是")) {
			holder.chengxin.setVisibility(View.VISIBLE);
		} else {
			holder.chengxin.setVisibility(View.GONE);
		}

		if (item.auth_shop.equals("是")) {
			holder.authTag.setVisibility(View.VISIBLE);
		} else {
			// The authentication tag uses INVISIBLE rather than GONE, so its space stays in the
			// row when hidden, while the honesty tag collapses.
			holder.authTag.setVisibility(View.INVISIBLE);
		}

		holder.likeNum.setText(item.likeNum);
		holder.desc.setText(item.business);
		return view;
	}

	static class Holder {
		ImageView header;
		ImageView topIv;
		ImageView jingIv;
		TextView title;
		TextView desc;
		TextView chengxin;
		TextView authTag;
		TextView likeNum;
	}
}
