/*
 * Binds NewsEntity items to rows of widget_news_list_item, showing the time, the title, a
 * tab-indented description, two counts, a picture and two badge icons. getView inflates a row only
 * when none is recycled, keeping its views in a Holder set as the tag. Badge visibility follows
 * exact string matches on the essence and top fields, and the picture is fetched from the header
 * URL or falls back to banner_default.
 */
package com.bralebex.babyhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wisdom.tools.StringUtil;

import com.bralebex.babyhome.entity.NewsEntity;
import com.bralebex.babyhome.utils.ImageLoader;
import com.bralebex.babyhome.yw.R;

public class NewsAdapter extends AbstractRefreshAdapter<NewsEntity> {
	private Context mContext;
	private LayoutInflater mInflater;

	public NewsAdapter(Context context) {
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
			convertView = mInflater.inflate(R.layout.widget_news_list_item, null);
			holder.newsPic = (ImageView) convertView.findViewById(R.id.news_pic);
			holder.newsTime = (TextView) convertView.findViewById(R.id.news_time);
			holder.newsTitle = (TextView) convertView.findViewById(R.id.news_title);
			holder.newsDesc = (TextView) convertView.findViewById(R.id.news_desc);
			holder.newsReadNum = (TextView) convertView.findViewById(R.id.news_read_num);
			holder.newsCommentNum = (TextView) convertView.findViewById(R.id.news_comment_num);
			holder.topIv = (ImageView) convertView.findViewById(R.id.top_iv);
			holder.jingHuaIv = (ImageView) convertView.findViewById(R.id.jinghua_iv);
			

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final NewsEntity item = getItem(position);
		holder.newsTime.setText(item.create_time);
		holder.newsTitle.setText(item.title);
		// Each badge's visibility is set in both branches because recycled rows keep the previous
		// item's state; only essence equal to 精华 shows jingHuaIv, and only top equal to 置顶 shows
		// topIv.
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
		// The leading tab character indents the first line of the description.
		holder.newsDesc.setText("\t" + item.content_desc);
		holder.newsReadNum.setText(item.likeNum);
		holder.newsCommentNum.setText(item.discussNum);
		// The fallback drawable is set explicitly so that a recycled row does not keep the
		// previous item's picture.
		if (!StringUtil.isEmpty(item.header)) {
			ImageLoader imageloader = new ImageLoader(mContext);
			imageloader.setDefaultFailImage(cn.welravia.config.R.drawable.banner_default);
			imageloader.loadUrl(holder.newsPic, item.header);
		} else {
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
