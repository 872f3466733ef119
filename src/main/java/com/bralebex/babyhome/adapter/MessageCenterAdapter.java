/*
 * Binds MessageCenterEntity items to rows of widget_message_center_item for a message list,
 * showing the sender name, an action label, the quoted content and the time. Rows are recycled
 * through a Holder stored as the view tag.
 */
package com.bralebex.babyhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.welravia.wisdom.tools.StringUtil;

import com.bralebex.babyhome.entity.MessageCenterEntity;
import com.bralebex.babyhome.yw.R;

public class MessageCenterAdapter extends AbstractRefreshAdapter<MessageCenterEntity> {
	private LayoutInflater mInflater;

	public MessageCenterAdapter(Context context) {
		super(context);
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.widget_message_center_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.message_name);
			holder.type = (TextView) convertView.findViewById(R.id.message_type);
			holder.content = (TextView) convertView.findViewById(R.id.message_desc);
			holder.time = (TextView) convertView.findViewById(R.id.message_time);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final MessageCenterEntity item = getItem(position);
		holder.name.setText(item.user_name);
		// An empty or "0" target_id is labelled as a comment on the user's post; any other value
		// is labelled as a reply to the user's comment.
		if (StringUtil.isEmpty(item.target_id) || item.target_id.equals("0")) {
			holder.type.setText("评论了你的帖子");
		} else {
			holder.type.setText("回复了你的评论");
		}
		// The content is wrapped in double quotes, so a content of hello shows as "hello".
		holder.content.setText("\"" + item.content + "\"");
		holder.time.setText(item.create_time);
		return convertView;
	}
	
	static class Holder {
		TextView name;
		TextView type;
		TextView content;
		TextView time;
	}
}
