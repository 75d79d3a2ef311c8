/*
 * Shows a web page in a WebView, taking its title, login flag and page address from the launching
 * Intent's extras. onCreate reads the stored user id and the extras; when the login flag is 1 it
 * appends that id to the page address and, if the network is up, posts the id in the background
 * through PostUserId, whose replies reach UIHandler, which closes the progress dialog and may
 * toast an error text. Both return controls and the Back key start MainActivity with a slide
 * animation and finish this screen, and onDestroy wipes the cache directory and the WebView's
 * cache, history, form data and database files.
 */
package com.meltavio.cook.activity.shouye;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.activity.MainActivity;
import com.meltavio.cook.business.VolleyManager;
import com.meltavio.cook.util.CommonUtil;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.ViewUtil;
import com.ixlerex.weican.R;

import java.io.File;

public class ChouJiangActivity extends BaseActivity {
	private static final String TAG = ChouJiangActivity.class.getSimpleName();

	private Context mContext;

	private String headTxt;
	/**
	 * Login flag from the extras; it stays 0 when the key is absent, so only an explicit 1 takes
	 * the logged-in path.
	 */
	private int isLogin;
	/**
	 * Page address loaded by initView; it stays null when the extras lack Adv_url.
	 */
	private String reqUrl;

	private TextView head_title;
	private Button returnBtn;
	private LinearLayout return_btn;

	private WebView webView;
	
	private String userId;
	private int type;
	// Handler消息处理
	private UIHandler myHandler = new UIHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.choujiang_layout);

		mContext = this;
		MyApplication.getInstance().addActivity(this);
		
		// Read before the extras so the logged-in branch can both post the id and put it into the
		// query string.
		userId = MySharedPreferences.getStringValue(mContext, "UserId");

		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("Title")) {
				headTxt = getIntent().getExtras().getString("Title");
			}

			if (getIntent().getExtras().containsKey("IsLogin")) {
				isLogin = getIntent().getExtras().getInt("IsLogin");
			}

			// Checked even when IsLogin was absent, in which case isLogin is still 0 and the plain
			// address is used.
			if (isLogin == 1) {
				if (CommonUtil.isNetworkAvailable(mContext)) {
					// The post does not depend on Adv_url being present; with no network only a
					// toast is shown and the page is still loaded.
					new PostUserId().execute();// 提交userId
				} else {
					ViewUtil.showToast(mContext, R.string.network_exception);
				}

				if (getIntent().getExtras().containsKey("Adv_url")) {
					// Example: with Adv_url set to a page address P and a stored id 42, reqUrl
					// becomes P?userId=42.
					reqUrl = getIntent().getExtras().getString("Adv_url") + "?" + "userId=" + userId;
				}
			} else {
				if (getIntent().getExtras().containsKey("Adv_url")) {
					reqUrl = getIntent().getExtras().getString("Adv_url");
				}
			}
		}

		init();
	}

	@Override
	public void initView() {
		return_btn = (LinearLayout) findViewById(R.id.return_btn_content);
		returnBtn = (Button) findViewById(R.id.return_btn);
		head_title = (TextView) findViewById(R.id.head_title);

		if (headTxt != null) {
			head_title.setText(headTxt);
		}

		webView = (WebView) findViewById(R.id.webview_url);
		// MyClient keeps followed links inside this WebView and opens the app's screens for app:// links.
		webView.setWebViewClient(new com.meltavio.cook.activity.mine.MyClient(this));
		// JavaScript is on so the page's scripts run; the zoom, wide viewport and overview
		// settings plus the 80 percent initial scale fit a wide page to the screen.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// Every load goes to the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setInitialScale(80);
		webView.setHorizontalScrollbarOverlay(true);

		// reqUrl is set in onCreate, so it is null here when no Adv_url extra was given.
		webView.loadUrl(reqUrl);
	}

	@Override
	public void bindEvent() {
		// The return area and the button inside it both route to onClick, which handles them the
		// same way.
		return_btn.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn_content:// 返回键点击事件
			// Starts MainActivity and finishes this screen, so returning always lands on the main
			// screen whatever opened this one.
			Intent reIntent = new Intent(this, MainActivity.class);
			startActivity(reIntent);
			// 页面切换动画
			overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
			finish();
			break;
		case R.id.return_btn:// 返回键点击事件
			Intent backIntent = new Intent(this, MainActivity.class);
			startActivity(backIntent);
			// 页面切换动画
			overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent backIntent = new Intent(this, MainActivity.class);
			startActivity(backIntent);
			// 页面切换动画
			overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);

			finish();
		}
		// Every key press is reported as handled, so only Back has an effect here and other keys
		// never reach the default handling.
		return true;
	}

	@Override
	protected void onDestroy() {
		// 清理webview缓存
		File file = myContext.getCacheDir();
		if (file != null) {
			deleteFile(file);
		}

		webView.clearCache(true);
		webView.clearHistory();
		webView.clearFormData();
		// Deletes the WebView database files by name; deleteDatabase on a name that does not exist
		// just returns false.
		mContext.deleteDatabase("webview.db");
		mContext.deleteDatabase("webviewCache.db");

		super.onDestroy();
	}

	// 删除文件或目录（含目录下的内容）
	private boolean deleteFile(File file) {
		if (file == null)
			return false;
		if (file.isFile()) {
			return file.delete();
		}
		// A directory is emptied depth first; the first child that fails to delete stops the walk
		// and false is returned, leaving the directory and the remaining children in place.
		File[] files = file.listFiles();
		if (files != null && files.length != 0) {
			boolean flag = true;
			for (File f : files) {
				flag = deleteFile(f);
				if (!flag) {
					return flag;
				}
			}
		}
		// The directory's own delete result is not checked, so true is returned once all children
		// are gone.
		file.delete();
		return true;
	}

	/**
	 * 在当前WebView中打开链接
	 */
	class MyClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {// 链接跳转时会调用
			// Loads the followed link in this same view and returns true so the system does not
			// hand it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {// 页面开始载入时会调用
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {// 页面载入完成时会调用
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {// 加载错误的时候会回调
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onLoadResource(WebView view, String url) {// 资源载入时会调用
			super.onLoadResource(view, url);
		}
	}

	class PostUserId extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on a background thread; the outcome arrives later as a message on myHandler,
			// and the task's own result is always null.
			VolleyManager.getInstance().postUserId(myHandler, userId);// 提交userId
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	// 处理消息
	class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message closes the progress dialog first, including codes that show no toast.
			DialogUtil.getInstance().cancelprogressDialog();
			// Only these four codes show a toast; any other code just ends here.
			switch (msg.what) {
			case 1100093:
				ViewUtil.showToast(mContext, R.string.service_exception);
				break;
			case 201502096:
				ViewUtil.showToast(mContext, R.string.verify_params_error);
				break;
			case 2015022688:
				ViewUtil.showToast(mContext, R.string.no_account_exist);
				break;
			case 201503062:
				ViewUtil.showToast(mContext, R.string.post_userId_fail);
				break;
			default:
				break;
			}
		}
	}
}
