/*
 * Static getters and setters over one private preferences file, which each call opens again by
 * name.
 */
package cn.welravia.wisdom.tools;

import android.content.Context;
import android.content.SharedPreferences;

/** Values kept in one preferences file, "config". getValue gives "" for a missing key. */
public class SharedPreferencesUtil {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		// commit writes synchronously, so the calling thread waits until the file is saved.
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static String getValue(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void setValue(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static long getLong(Context context, String key) {
		// A missing key reads as 0, so a stored 0 and an absent key look the same.
		return prefs(context).getLong(key, 0);
	}

	public static void setLong(Context context, String key, long value) {
		// Each setter writes a single key per commit.
		prefs(context).edit().putLong(key, value).commit();
	}
}
