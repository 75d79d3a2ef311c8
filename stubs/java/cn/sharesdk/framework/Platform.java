package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for the ShareSDK social share service: one share target. No service is reached;
 * share() answers the listener on the main looper, with success unless a test called
 * setFailForTest(true).
 */
public abstract class Platform {
	public static final int SHARE_IMAGE = 2;
	public static final int ACTION_SHARE = 9;

	private static boolean failForTest;
	private PlatformActionListener listener;

	/** For tests only: makes every later share end in onError. */
	public static void setFailForTest(boolean fail) {
		failForTest = fail;
	}

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/**
	 * params is ignored, and the answer depends only on failForTest, whereas ShareSDK sends the
	 * content on to the platform.
	 */
	public void share(ShareParams params) {
		final PlatformActionListener l = listener;
		final boolean fail = failForTest;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (l == null) {
					return;
				}
				if (fail) {
					l.onError(Platform.this, ACTION_SHARE, new Exception("share failed"));
				} else {
					l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		});
	}

	/** What to share: the fields the app sets, plus named values. */
	public static class ShareParams {
		public int shareType;
		public String filePath;
		private final HashMap<String, Object> values = new HashMap<String, Object>();

		/**
		 * The values are stored but nothing here reads them back.
		 */
		public void set(String key, Object value) {
			values.put(key, value);
		}
	}
}
