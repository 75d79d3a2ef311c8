package cn.sharesdk.framework;

import java.util.HashMap;

/** Stand-in for the ShareSDK social share service: the answer to a share. */
public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
