/*
 * Applies the platform fade pair to an activity's pending transition; both methods pass the same
 * animations, whether entering or leaving.
 */
package cn.welravia.animation;

import android.app.Activity;

public class ActivityAnimation {

	public static void PendingTransitionIn(Activity activity) {
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public static void PendingTransitionOut(Activity activity) {
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
