package com.bralebex.babyhome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.bralebex.babyhome.app.activity.MessageCenterActivity;
import com.bralebex.babyhome.datamgr.RefreshPushMsgMgr;
import com.bralebex.babyhome.yw.R;
import com.renrelix.android.fw2.utils.NotificationHelper;

/**
 * Receives JPush custom messages (JPushInterface.ACTION_MESSAGE_RECEIVED): counts one more unread
 * message for the header badge and shows the message as a notification opening the message center.
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int unread;
		try {
			unread = Integer.parseInt(MyApplication.noRead);
		} catch (NumberFormatException e) {
			unread = 0; // "" (or null): no count yet
		}
		MyApplication.noRead = String.valueOf(unread + 1);
		RefreshPushMsgMgr.newInstance().notifyDataSetChanged();

		String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
		Intent open = new Intent(context, MessageCenterActivity.class);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		NotificationHelper.showNotification(context, R.drawable.ic_launcher, message,
				intent.getStringExtra(JPushInterface.EXTRA_TITLE), message, open);
	}
}
