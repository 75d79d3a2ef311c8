/*
 * Shows a web page, whose address comes from the "load_url" intent extra, in a centered window
 * sized to 88% of the screen width and 84% of its height. onCreate only applies the theme. The
 * layout and WebView are built in onAttachedToWindow, right after the decor view's layout params
 * are resized. The back key is swallowed, close finishes the screen, and onDestroy posts the
 * string "share" on the default EventBus.
 */
package com.meltavio.cook.activity.myorders;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.meltavio.cook.R;

import de.greenrobot.event.EventBus;

import unnamed.LotteryWebViewClient;

public class LotteryActivity extends Activity{

	/** 宽度比率 */
	private final double widthRatio = 0.88;
	/** 高度比率 */
	private final double heightRatio = 0.84;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate so it is in force when the window is
		// created.
		setTheme(R.style.lottery_Theme);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		View decorView = getWindow().getDecorView();
		final WindowManager.LayoutParams params = (WindowManager.LayoutParams) decorView.getLayoutParams();
		params.gravity = Gravity.CENTER;
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// The cast truncates: a 1080 by 1920 screen gives 950 (from 950.4) by 1612 (from 1612.8)
		// pixels.
		params.width = (int) (outMetrics.widthPixels * widthRatio);
		params.height = (int) (outMetrics.heightPixels * heightRatio);
		getWindowManager().updateViewLayout(decorView, params);
		// Content is attached only once the resized window is in place.
		attachView();
	}
	
	public void close(View v){
		finish();
	}
	
	public void attachView(){
		setContentView(R.layout.lottery);
		WebView webView = (WebView) findViewById(R.id.lottery_webView);
        webView.setWebViewClient(new LotteryWebViewClient(this));
        // The page runs with JavaScript on, wide viewport and overview mode to fit it to the
        // narrower window, and no cache, so each open fetches it fresh.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示 
        webView.setVerticalScrollBarEnabled(false); //垂直不显示 
        WebSettings webSettings = webView.getSettings();  
        webSettings.setSupportZoom(true);  
        webSettings.setUseWideViewPort(true);  
        webSettings.setLoadWithOverviewMode(true);// 自适应屏幕
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); 
        webView.setHorizontalScrollbarOverlay(true);
        webView.loadUrl(getIntent().getStringExtra("load_url"));
	}
	
	@Override
	public void onBackPressed() {
		// 屏蔽返回键
	}
	
	@Override
	protected void onDestroy() {
		// Posts a plain string event, so any EventBus subscriber taking a String receives it once
		// this screen is gone.
		EventBus.getDefault().post("share");
		super.onDestroy();
	}
	
}
