/*
 * Settings screen that toggles push delivery and push sound, checks for a newer app version, and
 * opens the feedback and about screens. Both toggles are saved under IS_PUSH and IS_SOUND in
 * SharedPreferences, default to on, and drive JPush. The push switch calls stopPush or resumePush;
 * the sound switch rewrites the shared notification builder and registers it under id 101. The
 * update check sends the installed version code. When the reply reports a newer version, a confirm
 * dialog offers it, and its upgrade button opens the returned link.
 */
package com.bralebex.babyhome.app.activity.person;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.welravia.ui.tools.AlertBaseHelper;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.bralebex.babyhome.app.base.BaseBBHActivity;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.yw.R;
import com.renrelix.android.fw2.utils.AppHelper;

public class SettingActivity extends BaseBBHActivity implements View.OnClickListener {

	private ImageView pushIv, pushSoundIv;

	private View setUpdate, setSuggest, setAboutUs;

	/**
	 * In-memory copies of the saved switches; each click flips the copy, saves it and swaps the
	 * icon together.
	 */
	private boolean flagPush = true;
	private boolean flagSound = true;

	@Override
	protected void initComponents() {
		pushIv = (ImageView) findViewById(R.id.set_push_iv);
		pushSoundIv = (ImageView) findViewById(R.id.set_push_sound_iv);
		setUpdate = findViewById(R.id.set_update_btn);
		setSuggest = findViewById(R.id.set_suggest_btn);
		setAboutUs = findViewById(R.id.set_about_us_btn);

		pushIv.setOnClickListener(this);
		pushSoundIv.setOnClickListener(this);
		setUpdate.setOnClickListener(this);
		setSuggest.setOnClickListener(this);
		setAboutUs.setOnClickListener(this);
		
		// Restores the push icon from the saved flag, which reads as true when nothing has been
		// saved yet.
		flagPush = SharedPreferencesUtil.getBoolean(mContext, "IS_PUSH", true);
		if (flagPush) {
			pushIv.setBackgroundResource(R.drawable.turn_on);
		} else {
			pushIv.setBackgroundResource(R.drawable.turn_off);
		}
		
		flagSound = SharedPreferencesUtil.getBoolean(mContext, "IS_SOUND", true);
		// Registered on every start so notifications follow the saved sound choice: sound plus
		// vibrate when on, vibrate only when off, with auto-cancel in both cases.
		if (flagSound) {
			builder.statusBarDrawable = R.drawable.ic_launcher;
			builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
			builder.notificationDefaults = Notification.DEFAULT_SOUND
					| Notification.DEFAULT_VIBRATE;
			JPushInterface
					.setPushNotificationBuilder(101, builder);
			pushSoundIv.setBackgroundResource(R.drawable.turn_on);
		} else {
			builder.statusBarDrawable = R.drawable.ic_launcher;
			builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
			builder.notificationDefaults = Notification.DEFAULT_VIBRATE;
			JPushInterface
					.setPushNotificationBuilder(101, builder);
			pushSoundIv.setBackgroundResource(R.drawable.turn_off);
		}
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(mActivity, cn.welravia.config.R.id.top_title, "设置");
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_setting;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_push_iv:
			if (flagPush) {
				flagPush = false;
				pushIv.setBackgroundResource(R.drawable.turn_off);
				SharedPreferencesUtil.setBoolean(mContext, "IS_PUSH", flagPush);
				JPushInterface.stopPush(getApplicationContext());
				CommonUtils.showToast(mActivity, "已关闭推送", Toast.LENGTH_SHORT);
			} else {
				flagPush = true;
				pushIv.setBackgroundResource(R.drawable.turn_on);
				SharedPreferencesUtil.setBoolean(mContext, "IS_PUSH", flagPush);
				JPushInterface.resumePush(getApplicationContext());
				CommonUtils.showToast(mActivity, "推送已开启", Toast.LENGTH_SHORT);
			}
			break;

		case R.id.set_push_sound_iv:
			if (flagSound) {
				flagSound = false;
				pushSoundIv.setBackgroundResource(R.drawable.turn_off);
				SharedPreferencesUtil.setBoolean(mContext, "IS_SOUND", flagSound);
				// Same builder settings as the off branch in initComponents, registered again
				// under id 101 with vibrate only.
				builder.statusBarDrawable = R.drawable.ic_launcher;
				builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
				builder.notificationDefaults = Notification.DEFAULT_VIBRATE;
				JPushInterface
						.setPushNotificationBuilder(101, builder);
				CommonUtils.showToast(mActivity, "已关闭声音", Toast.LENGTH_SHORT);
			} else {
				flagSound = true;
				pushSoundIv.setBackgroundResource(R.drawable.turn_on);
				SharedPreferencesUtil.setBoolean(mContext, "IS_SOUND", flagSound);
				builder.statusBarDrawable = R.drawable.ic_launcher;
				builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
				builder.notificationDefaults = Notification.DEFAULT_SOUND
						| Notification.DEFAULT_VIBRATE;
				JPushInterface
						.setPushNotificationBuilder(101, builder);
				CommonUtils.showToast(mActivity, "声音已开启", Toast.LENGTH_SHORT);
			}

			break;

		case R.id.set_update_btn:
			showProgressDialog();
			// The installed version code is sent as a string; the reply decides whether it is the
			// latest.
			int versionCode = AppHelper.getVersionCode(mContext);
			BabyHomeBo.newInstance(mContext).getNewVersion(
					new VersionCallBack(),""+versionCode);
			break;

		case R.id.set_suggest_btn:
			Intent suggestIntent = new Intent(this, SuggestionActivity.class);
			startActivity(suggestIntent);
			break;

		case R.id.set_about_us_btn:
			Intent aboutIntent = new Intent(this, AboutUsActivity.class);
			startActivity(aboutIntent);
			break;

		default:
			break;
		}

	}

	/**
	 * Handles the version reply using the same isSuccess and status 0 rule as the other screens,
	 * then reads the isNew, version, desc and href fields from the data JSON.
	 */
	private class VersionCallBack implements HttpCallBack<BaseResp> {
		@Override
		public void call(BaseResp response) {
			dismissProgressDialog();
			if (!response.isSuccess()
					&& !response.getStatus().equals("0")) {
				CommonUtils.showToast(mActivity, "检测新版本失败",
						Toast.LENGTH_SHORT);
			} else {
				JSONObject data = JSONObject.parseObject(response.getData());
				// Only the exact string y means up to date; any other value leads to the upgrade
				// dialog.
				if (data.getString("isNew").equals("y")) {
						CommonUtils.showToast(mActivity,
							"已是最新版本", Toast.LENGTH_SHORT);
				} else {
					String versionName = data.getString("version");
					String versionDesc = data.getString("desc");
					String url = data.getString("href");
					AlertBaseHelper.showConfirm(mActivity, "版本升级", "新版本：" + versionName
							+ "\n" + versionDesc + "\n", "升级", "取消",
							new UpdateVersion(url), new View.OnClickListener() {
								public void onClick(View v) {
								}
							});

				}
			}
		}

		@Override
		public void progress(Object... obj) {
		}

		@Override
		public void onNetWorkError() {
			dismissProgressDialog();
			CommonUtils.showToast(mActivity, "网络连接失败", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Listener for the upgrade button: it opens the download link with ACTION_VIEW, so whichever
	 * app handles the URI receives it, and then closes the alert.
	 */
	private class UpdateVersion implements View.OnClickListener {

		private String downLoadUrl;

		public UpdateVersion(String url) {
			this.downLoadUrl = url;
		}

		@Override
		public void onClick(View v) {
			 Uri uri = Uri.parse(downLoadUrl);
			 Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			 startActivity(intent);
			AlertBaseHelper.dismissAlert(mActivity);
		}

	}

	/**
	 * Built in a field initializer with this activity as context, before initComponents uses it;
	 * both sound branches share this one builder.
	 */
	BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
			this);
}
