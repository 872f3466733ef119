/*
 * Binds a fixed list of NewsEntity rows to the widget_news_list_item layout for a list widget. The
 * constructor keeps the caller's list and an inflater. getCount, getItem and getItemId read that
 * list by index, and getView reuses rows through a Holder stored as the row's tag. Each bound row
 * gets its time, title, description and two counts. Two badge images are shown or hidden by exact
 * string match, and the picture comes from the header URL or falls back to a default banner.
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

import com.bralebex.babyhome.entity.NewsEntity;
import com.bralebex.babyhome.utils.ImageLoader;
import com.bralebex.babyhome.yw.R;

import java.util.List;

public class SearchNewsAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied, so edits the caller makes to this list are what the list
	 * widget sees the next time it asks for the count or a row.
	 */
	private List<NewsEntity> data;

	public SearchNewsAdapter(Context mCtx, List<NewsEntity> listData) {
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
		// The id is just the index, so it does not stay with an item when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {// 如果convertView为空，说明是第一次加在这个item，需要加载
			holder = new Holder();
			// Inflating with a null parent means the root's layout_* attributes are not resolved
			// against the list at this point.
			convertView = mInflater.inflate(R.layout.widget_news_list_item,
					null);
			holder.newsPic = (ImageView) convertView
					.findViewById(R.id.news_pic);
			holder.newsTime = (TextView) convertView
					.findViewById(R.id.news_time);
			holder.newsTitle = (TextView) convertView
					.findViewById(R.id.news_title);
			holder.newsDesc = (TextView) convertView
					.findViewById(R.id.news_desc);
			holder.newsReadNum = (TextView) convertView
					.findViewById(R.id.news_read_num);
			holder.newsCommentNum = (TextView) convertView
					.findViewById(R.id.news_comment_num);
			holder.topIv = (ImageView) convertView.findViewById(R.id.top_iv);
			holder.jingHuaIv = (ImageView) convertView
					.findViewById(R.id.jinghua_iv);
			// Storing the holder as the tag is what lets the else branch skip every findViewById
			// on a recycled row.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		NewsEntity item = data.get(position);

		holder.newsTime.setText(item.create_time);
		holder.newsTitle.setText(item.title);

		// essence and top are dereferenced directly, so a null value throws; any text other than
		// the exact literal hides the badge. Both branches set visibility because a recycled row
		// keeps the previous item's state.
		if (item.essence.equals("精华")) {
			holder.jingHuaIv.setVisibility(View.VISIBLE);
		} else {
			holder.jingHuaIv.setVisibility(View.GONE);
		}
		if (item.top.equals("置顶")) {
			holder.topIv.setVisibility(View.VISIBLE);
		} else {
			holder.topIv.setVisibility(View.GONE);
		}
		// A tab character is prepended so the description starts indented.
		holder.newsDesc.setText("\t" + item.content_desc);
		holder.newsReadNum.setText(item.likeNum);
		holder.newsCommentNum.setText(item.discussNum);

		// 显示图片
		if (!StringUtil.isEmpty(item.header)) {
			// A new ImageLoader is built on each bind, with its default image configured before
			// loadUrl starts.
			ImageLoader imageloader = new ImageLoader(mContext);
			imageloader.setDefaultFailImage(cn.welravia.config.R.drawable.banner_default);
			imageloader.loadUrl(holder.newsPic, item.header);
		} else {
			// With no header URL the default is set directly, which also replaces any picture left
			// on a recycled row.
			holder.newsPic.setImageResource(cn.welravia.config.R.drawable.banner_default);
		}
		return convertView;
	}

	static class Holder {
		ImageView newsPic;
		TextView newsTime;
		TextView newsTitle;
		TextView newsDesc;
		TextView newsReadNum;
		TextView newsCommentNum;
		ImageView topIv;
		ImageView jingHuaIv;
	}
}
