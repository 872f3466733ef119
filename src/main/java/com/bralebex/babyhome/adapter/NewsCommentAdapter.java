/*
 * Binds NewsCommentEntity items to rows of widget_comment_item, showing the commenter's avatar,
 * name, time and comment text, with a reply-style prefix when the comment targets another user.
 * Each bind also attaches a click listener to the daFu view, which either sends a logged-out user
 * to LoginActivity or opens ReportCommentActivity for that comment. Login state is read from the
 * static MyApplication.userId at click time, not at bind time.
 */
package com.bralebex.babyhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.wisdom.tools.StringUtil;

import com.bralebex.babyhome.MyApplication;
import com.bralebex.babyhome.app.activity.lg.LoginActivity;
import com.bralebex.babyhome.app.activity.news.ReportCommentActivity;
import com.bralebex.babyhome.entity.NewsCommentEntity;
import com.bralebex.babyhome.utils.ImageLoader;
import com.bralebex.babyhome.yw.R;

public class NewsCommentAdapter extends AbstractRefreshAdapter<NewsCommentEntity> {
	private Context mContext;
	private LayoutInflater mInflater;

	public NewsCommentAdapter(Context context) {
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
			convertView = mInflater.inflate(R.layout.widget_comment_item, null);
			holder.content = (TextView) convertView.findViewById(R.id.comment_detail);
			holder.daFu = (TextView) convertView.findViewById(R.id.dafu);
			holder.head = (ImageView) convertView.findViewById(R.id.comment_pic);
			holder.name = (TextView) convertView.findViewById(R.id.comment_user);
			holder.time = (TextView) convertView.findViewById(R.id.comment_time);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final NewsCommentEntity item = getItem(position);
		if (!StringUtil.isEmpty(item.user_header)) {
			ImageLoader imageloader = new ImageLoader(mContext);
			imageloader.setDefaultFailImage(cn.welravia.config.R.drawable.banner_default);
			imageloader.loadUrl(holder.head, item.user_header);
		} else {
			holder.head.setImageResource(cn.welravia.config.R.drawable.banner_default);
		}
		holder.name.setText(item.user_name);
		holder.time.setText(item.create_time);
		// A target_id of "0" shows the content as is; any other value prefixes it in #fb2f77 with
		// 回复 and the target_Name, so a target_Name of A and content of hi render as 回复 A：hi with
		// only the prefix coloured.
		if (item.target_id.equals("0")) {
			holder.content.setText(item.content);
		} else {
			holder.content.setText(Html.fromHtml("<font color=#fb2f77>回复 " + item.target_Name + "：</font>" + item.content));
		}
		
		// The listener is replaced on every bind and captures this position's final item, so a
		// recycled row's button acts on the comment it now shows.
		holder.daFu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (StringUtil.isEmpty(MyApplication.userId)) {
					Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(mContext,
							LoginActivity.class);
					intent.putExtra("flag_type", 1);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,
							ReportCommentActivity.class);
					// Passes the comment's article_id and its author's user_id as extras.
					intent.putExtra("report_article_id", item.article_id);
					intent.putExtra("report_traget_id", item.user_id);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	static class Holder {
		TextView name;
		TextView time;
		TextView content;
		TextView daFu;
		ImageView head;
	}
}
