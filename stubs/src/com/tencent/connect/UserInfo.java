package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's user info request: answers the stand-in account's nickname on the main thread,
 * {@link #ANSWER_MS} later, as the SDK's request to QQ takes a round trip.
 */
public class UserInfo {

	public static final long ANSWER_MS = 500;

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(final IUiListener listener) {
		final JSONObject o = new JSONObject();
		try {
			o.put("nickname", "QQ用户");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(o);
			}
		}, ANSWER_MS);
	}
}
