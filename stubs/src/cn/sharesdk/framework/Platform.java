package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for a ShareSDK platform (not rebuilt): a stand-in account that completes authorisation
 * (showUser fills the db) and every share; both answer the listener on the main thread. The last
 * share's parameters stay in {@link #shared}.
 */
public class Platform {

	public static final int ACTION_USER_INFOR = 8;
	/** ShareSDK's ACTION_SHARE. */
	private static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	public ShareParams shared;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/**
	 * Empty in this stub; in ShareSDK, passing true turns off client SSO so authorisation uses the
	 * web page.
	 */
	public void SSOSetting(boolean disable) {
	}

	/**
	 * Ignores the account and completes at once with fixed values, whereas ShareSDK fetches the
	 * user's data from the platform.
	 */
	public void showUser(String account) {
		db.userId = "wx_standin_user";
		db.userName = "微信用户";
		db.userGender = "m";
		answer(ACTION_USER_INFOR);
	}

	public void share(ShareParams params) {
		shared = params;
		answer(ACTION_SHARE);
	}

	private void answer(final int action) {
		final PlatformActionListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, new HashMap<String, Object>());
			}
		});
	}

	public static class PlatformDb {
		String userId, userName, userGender;

		public String getUserId() {
			return userId;
		}

		public String getUserName() {
			return userName;
		}

		public String getUserGender() {
			return userGender;
		}
	}

	public static class ShareParams {
		public String title, text, titleUrl, imageUrl, site, siteUrl, url;
		public int shareType;

		public void setTitle(String s) {
			title = s;
		}

		public void setText(String s) {
			text = s;
		}

		public void setTitleUrl(String s) {
			titleUrl = s;
		}

		public void setImageUrl(String s) {
			imageUrl = s;
		}

		public void setSite(String s) {
			site = s;
		}

		public void setSiteUrl(String s) {
			siteUrl = s;
		}
	}
}
