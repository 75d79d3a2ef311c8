/*
 * MediaPlayer completion listener that sends WelcomeVideoActivity on to the main screen through
 * goToMainFrom once the welcome video ends.
 */
package unnamed;

import android.media.MediaPlayer;

import com.meltavio.cook.activity.WelcomeVideoActivity;

/**
 * 欢迎视频播放完毕后进入主界面
 */
public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	private final WelcomeVideoActivity activity;

	public VideoCompletionListener(WelcomeVideoActivity activity) {
		this.activity = activity;
	}

	public void onCompletion(MediaPlayer mp) {
		WelcomeVideoActivity.goToMainFrom(activity);
	}
}
