package cn.jpush.android.api;

import java.util.Set;

/** Stand-in for the JPush push service: the answer to setting an alias or tags (code 0 = done). */
public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
