package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Tencent QQ SDK (not rebuilt): a stand-in account whose login completes at once
 * (no QQ activity is started) and answers on the main thread; the session is the token and openid
 * the app sets.
 */
public class Tencent {

	private String token, openId;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** Nothing to deliver: the stand-in login never starts an activity for a result. */
	public static void handleResultData(Intent data, IUiListener listener) {
	}

	public boolean isSessionValid() {
		return token != null && openId != null;
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		final JSONObject o = new JSONObject();
		try {
			o.put("openid", "qq_standin_openid").put("access_token", "qq_standin_token").put("expires_in", "7776000");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(o);
			}
		});
	}

	public void logout(Context context) {
		token = null;
		openId = null;
	}

	public void setAccessToken(String token, String expiresIn) {
		this.token = token;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public QQToken getQQToken() {
		return new QQToken();
	}
}
