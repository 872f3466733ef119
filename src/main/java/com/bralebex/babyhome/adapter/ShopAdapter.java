/*
 * Renders ShopEntity rows for a list backed by AbstractRefreshAdapter, binding each into
 * widget_shop_item with the same views and rules as SearchShopAdapter. It keeps no list of its
 * own. getView takes each item from the inherited getItem, already typed as ShopEntity, and reuses
 * rows through a Holder kept in the view tag.
 */
package com.bralebex.babyhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wisdom.tools.StringUtil;

import com.bralebex.babyhome.entity.ShopEntity;
import com.bralebex.babyhome.utils.ImageLoader;
import com.bralebex.babyhome.yw.R;

public class ShopAdapter extends AbstractRefreshAdapter<ShopEntity> {

	private Context mContext;
	private LayoutInflater mInflater;

	public ShopAdapter(Context context) {
		super(context);
		// The context is kept here as well because each ImageLoader is built from it.
		this.mContext = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		Holder holder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.widget_shop_item, null);
			holder = new Holder();
			holder.header = (ImageView) view.findViewById(R.id.shop_pic);
			holder.topIv = (ImageView) view.findViewById(R.id.top_iv);
			holder.jingIv = (ImageView) view.findViewById(R.id.jinghua_iv);
			holder.title = (TextView) view.findViewById(R.id.news_title);
			holder.desc = (TextView) view.findViewById(R.id.desc_tv);
			holder.chengxin = (TextView) view.findViewById(R.id.chengxin_tag);
			holder.authTag = (TextView) view.findViewById(R.id.rezheng_tag);
			holder.likeNum = (TextView) view.findViewById(R.id.read_num);

			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		// Typed by the base class's generic parameter, so no cast is needed and the index must be
		// within the base class's item list.
		ShopEntity item = getItem(position);

		// Without a header URL the fallback image is set directly, replacing whatever a recycled
		// row showed. Otherwise a new loader fetches the URL.
		if (!StringUtil.isEmpty(item.header)) {
			ImageLoader imageloader = new ImageLoader(mContext);
			imageloader.setDefaultFailImage(R.drawable.fail_default_img);
			imageloader.loadUrl(holder.header, item.header);
		} else {
			holder.header.setImageResource(R.drawable.fail_default_img);
		}

		// Both badges reset on every bind; an exact match shows them, and any other non-null text
		// hides them with GONE.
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
		if (item.honest_shop.equals("是")) {
			holder.chengxin.setVisibility(View.VISIBLE);
		} else {
			holder.chengxin.setVisibility(View.GONE);
		}
		// The authentication tag keeps its space with INVISIBLE, while the honesty tag above
		// collapses with GONE.
		if (item.auth_shop.equals("是")) {
			holder.authTag.setVisibility(View.VISIBLE);
		} else {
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
