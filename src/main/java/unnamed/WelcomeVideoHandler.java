/*
 * Handler that queues its own GO_MAIN message in the constructor, so the DELAY countdown starts
 * the moment the handler is created.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.meltavio.cook.activity.WelcomeVideoActivity;

/**
 * 欢迎页的跳转消息：创建时即排好，DELAY 毫秒后若视频还没播完也没被跳过，就进入主界面。
 * 进入主界面时 WelcomeVideoActivity 会移除这条消息。
 */
public class WelcomeVideoHandler extends Handler {
	private static final int GO_MAIN = 1;
	public static final long DELAY = 10000;
	private final WelcomeVideoActivity activity;

	public WelcomeVideoHandler(WelcomeVideoActivity activity) {
		this.activity = activity;
		sendEmptyMessageDelayed(GO_MAIN, DELAY);
	}

	@Override
	public void handleMessage(Message msg) {
		// Ignored once the activity is finishing, so a late message cannot open the main screen a
		// second time.
		if (msg.what == GO_MAIN && !activity.isFinishing()) {
			WelcomeVideoActivity.goToMainFrom(activity);
		}
	}
}
