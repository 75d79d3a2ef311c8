/*
 * Hosts a WebView with JavaScript enabled that loads a fixed test page and sends its navigation
 * through a TestWebViewClient built with this activity. The back key steps back through the
 * WebView history first and finishes the activity only when no history is left.
 */
package com.meltavio.cook.activity.mine;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.meltavio.cook.R;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.util.MySharedPreferences;

import unnamed.TestWebViewClient;

public class TestMainActivity extends BaseActivity implements
		View.OnClickListener {

	private WebView webView;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainhealth);
		webView = (WebView) findViewById(R.id.MainHealth);
		userId = MySharedPreferences.getStringValue(getBaseContext(), "UserId");
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webView.loadUrl("http://203.0.113.10:5000/test/index(2).html");
		webView.setWebViewClient(new TestWebViewClient(this));
	}

	@Override
	public void initView() {

	}

	@Override
	public void bindEvent() {

	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	// 设置回退 覆盖默认的后退功能
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with history goes back one page and consumes the key; back without history finishes
		// the activity and still passes the key on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
