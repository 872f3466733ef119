/*
 * Sends error-level log lines under one fixed app tag.
 */
package cn.welravia.wisdom.tools;

public class Log {

	private static final String TAG = "welravia";

	public static void e(String msg) {
		android.util.Log.e(TAG, msg);
	}
}
