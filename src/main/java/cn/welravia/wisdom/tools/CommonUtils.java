/*
 * Toast helpers plus regex checks for phone numbers and email addresses. Both checks return false
 * on null and need the whole string to match.
 */
package cn.welravia.wisdom.tools;

import android.content.Context;
import android.widget.Toast;

import java.util.regex.Pattern;

public class CommonUtils {

	/**
	 * A 1, a digit from 3 to 9, then nine more digits, making 11 in all, for example 13000000000.
	 */
	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
	/**
	 * A local part, then @, then one or more dot-separated labels after the first domain label.
	 */
	private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	/** An 11-digit mainland mobile number. */
	public static boolean isMobileNoValid(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
