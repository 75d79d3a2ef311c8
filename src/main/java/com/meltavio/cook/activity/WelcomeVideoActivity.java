/*
 * Plays a bundled raw video at full screen width with a 16:9 height and leaves for MainActivity
 * when the skip view is clicked. goToMain stops playback, starts MainActivity with a "2start"
 * extra, clears pending messages on the handler and finishes this activity. Static methods give
 * code outside the class a way into the private navigation, the VideoView and a file lookup. That
 * lookup resolves a path under external storage and creates the directory on demand.
 */
package com.meltavio.cook.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.meltavio.cook.R;
import com.meltavio.cook.util.ScreenUtils;

import java.io.File;

import unnamed.VideoCompletionListener;
import unnamed.WelcomeVideoHandler;

/**
 * 播放欢迎视频，点击跳过进入主界面
 *
 */
public class WelcomeVideoActivity extends BaseActivity {
	private VideoView videoView;
	
	/**
	 * The video spans the full width.
	 */
	private int videoWidth=ViewGroup.LayoutParams.MATCH_PARENT;
	private int videoHeight;
	
	/**
	 * Built at field initialisation with a reference to this activity, before onCreate runs.
	 */
	Handler handler = new WelcomeVideoHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_welcome_video);
		
		// The height gives the video a 16:9 shape for the full-width view. For example, a
		// 1080-pixel-wide screen gives 1080 * 9 / 16 = 607.5, which the cast truncates to 607. It
		// must be set before initView applies the layout params.
		videoHeight = (int) (ScreenUtils.getScreenWidth(this) * 9.0 / 16.0);
		
		init();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.skip_tv:
			goToMain();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 外部方法访问
	 */
	public static void goToMainFrom(WelcomeVideoActivity activity) {
		activity.goToMain();
	}
	
	/**
	 * 跳转到主界面
	 */
	private void goToMain() {
		
		videoView.stopPlayback();

		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class); 
		intent.putExtra("2start","true");
		startActivity(intent);
		// Runs after startActivity and before finish, so a queued handler message cannot start
		// MainActivity a second time.
		handler.removeCallbacksAndMessages(null); // 移除未处理的跳转消息
		finish();
	}
	public static VideoView getVideoView(WelcomeVideoActivity activity) {
		return activity.videoView;
	}
	@Override
	public void initView() {
		videoView=(VideoView) findViewById(R.id.videoView);
		ViewGroup.LayoutParams layoutParams=videoView.getLayoutParams();
		layoutParams.width=videoWidth;
		layoutParams.height=videoHeight;
		videoView.setLayoutParams(layoutParams);
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		
		// Builds an android.resource URI that addresses the raw video by its numeric resource id
		// inside this package.
		String uri = "android.resource://" + 
				getPackageName() + "/"+R.raw.cook_play_video;
		videoView.setVideoURI(Uri.parse(uri));
		videoView.start();

	}

	@Override
	public void bindEvent() {
		findViewById(R.id.skip_tv).setOnClickListener(this);

	}


	public static File getStorageFile(WelcomeVideoActivity activity, String dirName, String fileName) {
		return activity.getFileInDir(dirName, fileName);
	}

	/**
	 * 获取指定文件对应的File对象
	 * 
	 * @param fileName
	 */
	private File getFileInDir(String dirName, String fileName) {

		// Joins the directory's absolute path, a separator and the file name; only the directory
		// is created, never the file itself.
		return new File(getDirPath(dirName) + File.separator + fileName);
	}

	private String getDirPath(String dirName) {
		return getOrCreateDir(dirName).getAbsolutePath();
	}

	private File getOrCreateDir(String dirName) {
		File sdRoot = Environment.getExternalStorageDirectory().getAbsoluteFile();
		// The trailing separator does not change the resulting path, because File drops it.
		File dir = new File(sdRoot + File.separator + dirName + File.separator);
		// mkdirs also creates missing parent folders and does nothing when the directory already
		// exists, so repeated calls return the same directory.
		dir.mkdirs();
		return dir;
	}
	
}
