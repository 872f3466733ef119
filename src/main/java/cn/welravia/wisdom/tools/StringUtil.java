package cn.welravia.wisdom.tools;

public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** Password format: letters and digits only, at most 16 (length minimum is checked by callers). */
	public static boolean isPwdValid(String pwd) {
		return pwd != null && pwd.matches("[0-9A-Za-z]{1,16}");
	}
}
