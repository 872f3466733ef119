package com.umeng.analytics;

import android.content.Context;

/** Stand-in for Umeng analytics (not rebuilt): every call is accepted and has no effect. */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onProfileSignIn(String userId) {
	}

	public static void onProfileSignOff() {
	}
}
