package cn.jpush.android.api;

import java.util.Set;

/** Stand-in for JPush's alias/tags callback (code 0 = success). */
public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
