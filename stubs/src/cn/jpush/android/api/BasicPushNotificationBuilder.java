package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for JPush's notification builder: only holds the style the app sets. The constructor
 * does not touch the context (SettingActivity builds one in a field initializer).
 */
public class BasicPushNotificationBuilder {

	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
