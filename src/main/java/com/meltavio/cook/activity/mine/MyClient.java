package com.meltavio.cook.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.activity.MainActivity;
import com.meltavio.cook.activity.cooking.OneKeyCookActivity;
import com.meltavio.cook.activity.login.LoginActivity;
import com.meltavio.cook.activity.myorders.MyOrderActivity2;
import com.meltavio.cook.activity.shopping.OrderMealActivity;
import com.meltavio.cook.activity.shopping.ShengcanActivity;
import com.meltavio.cook.activity.shouye.ChouJiangActivity;
import com.meltavio.cook.mode.event.WebLoadFinishedEvent;
import com.meltavio.cook.util.CRequest;
import com.meltavio.cook.util.MySharedPreferences;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class MyClient extends WebViewClient {

	private BaseActivity activity;
	/**
	 * Set to true by onReceivedError and never set back to false in this class, so once it is set
	 * every later onPageFinished shows the error view.
	 */
	public boolean isError;

	/**
	 * @desc 页面加载过程中显示的视图
	 */
	private View loadingView;

	/**
	 * Optional view shown after a load error; when it is null, error display is skipped.
	 */
	private View errorView;

	/**
	 * Builds a client with no loading or error views, so all the show and hide helpers do nothing.
	 */
	public MyClient(BaseActivity activity) {
		this(activity, null, null);
	}

	public MyClient(BaseActivity activity, View loadingView, View errorView) {
		this.activity = activity;
		this.loadingView = loadingView;
		this.errorView = errorView;
	}

	private void showLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	private void hideLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	private void showError() {
		if (errorView != null) {
			errorView.setVisibility(View.VISIBLE);
		}
	}

	private void hideError() {
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
	}

	/**
	 * @desc 用户未登录的情况下点击需要用户登录的跳转链接，则直接跳转到登录界面。返回值：true：需要登录，false：不需要登录。
	 */
	private boolean redirectIfNotLoggedIn(Map<String, String> param) {
		// Only an explicit isLogin value of "1" requires login; a missing key or any other value,
		// e.g. "0", returns false without reading the stored user id.
		String isLogin = param.get("isLogin");
		boolean result;
		if (isLogin != null && "1".equals(isLogin)) {
			String userId = MySharedPreferences.getStringValue(activity,
					"UserId");
			// An empty or missing UserId counts as logged out: the login screen is started with
			// fromWhere set to MainActivity's simple name, and true tells the caller to drop the
			// original link.
			if (TextUtils.isEmpty(userId)) {
				Intent intent = new Intent();
				intent.setClass(activity, LoginActivity.class);
				intent.putExtra("fromWhere", MainActivity.class.getSimpleName()
						.toString());
				startIntent(intent);
				result = true;
			} else {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * @desc 打开广告页面，参数：isLogin、url
	 * */
	public void pushAdView(Map<String, String> param) {
		Intent intent = new Intent(activity, ChouJiangActivity.class);
		intent.putExtra("Adv_url", param.get("url"));
		// isLogin is passed on as an int: "1" becomes 1, and anything else, including an absent
		// key, becomes 0; a missing url key puts a null Adv_url extra.
		intent.putExtra("IsLogin",
				"1".equals(param.get("isLogin")) ? 1 : 0);
		intent.putExtra("fromWhere", UserCenterActivity.class.getSimpleName());
		startIntent(intent);
	}

	/**
	 * @desc WebView重写URL加载过程监听函数，实现App内部Js调用：以 app:// 开头的链接按页面名称跳转到对应界面，其他链接直接在WebView中加载。
	 * */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		MySharedPreferences.getStringValue(activity, "UserId");
		if (null != url && url.startsWith("app://")) {
			// 通过解析url，获取页面名称，请求字段
			String page = CRequest.urlPage(url);
			Map<String, String> param = CRequest.urlRequest(url);
			// 拦截处理
			if (!redirectIfNotLoggedIn(param)) {
				// Page names are compared ignoring case, and an unrecognised name matches no
				// branch, so the link is consumed with no effect.
				if (page.equalsIgnoreCase("pushAdView")) {
					pushAdView(param);
				} else if (page.equalsIgnoreCase("pushRipeView")) {
					Intent intent = new Intent();
					intent.setClass(activity, OrderMealActivity.class);
					startIntent(intent);
				} else if (page.equalsIgnoreCase("pushFreshView")) {
					Intent intent = new Intent();
					intent.setClass(activity, ShengcanActivity.class);
					startIntent(intent);
				} else if (page.equalsIgnoreCase("pushallgoodsview")) {
					// The stored lastOrderType picks the screen: 0, which is also the default when
					// nothing is stored, opens OrderMealActivity, and any other value, e.g. 1,
					// opens ShengcanActivity; the link's type parameter is forwarded as the
					// orderType string extra.
					int lastOrderType = MySharedPreferences.getIntValue(
							MyApplication.getInstance(), "lastOrderType", 0);
					Intent intent = new Intent();
					if (lastOrderType == 0) {
						intent.setClass(activity, OrderMealActivity.class);
					} else {
						intent.setClass(activity, ShengcanActivity.class);
					}
					intent.putExtra("orderType", param.get("type"));
					startIntent(intent);
				} else if (page.equalsIgnoreCase("pushCookingView")) {
					Intent intent = new Intent();
					intent.setClass(activity, OneKeyCookActivity.class);
					intent.putExtra("fromWhere", MainActivity.class
							.getSimpleName().toString());
					startIntent(intent);
				} else if (page.equalsIgnoreCase("pushAddDeviceView")) {
					Intent intent = new Intent();
					intent.setClass(activity, BindNewDeviceActivity.class);
					intent.putExtra("fromWhere", MainActivity.class
							.getSimpleName().toString());
					startIntent(intent);
				} else if (page.equalsIgnoreCase("pushOrderResultView")) {
					Intent intent = new Intent();
					intent.setClass(activity, MyOrderActivity2.class);
					intent.putExtra("fromWhere", MainActivity.class
							.getSimpleName().toString());
					startIntent(intent);
				} else if (page.equalsIgnoreCase("pushPersonalcenterView")) {
					Intent intent = new Intent();
					intent.setClass(activity, UserCenterActivity.class);
					intent.putExtra("fromWhere", MainActivity.class
							.getSimpleName().toString());
					startIntent(intent);
				}
			}
		} else {
			view.loadUrl(url);
		}
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Each new load starts with the loading view shown and the error view hidden, but isError
		// keeps its earlier value.
		showLoading();
		hideError();
		Log.d("MyTest", "onPageStarted");
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Turns automatic image loading back on if it is off, so images are fetched once the page
		// has finished.
		if (!view.getSettings().getLoadsImagesAutomatically()) {
			view.getSettings().setLoadsImagesAutomatically(true);
		}
		hideLoading();
		if (!isError) {
			hideError();
		} else {
			showError();
		}
		super.onPageFinished(view, url);
		// Posted after every finished load, including ones that reported an error, so the event
		// alone does not mean success.
		EventBus.getDefault().post(new WebLoadFinishedEvent());
		Log.d("MyTest", "onPageFinished");
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		isError = true;
		// Hides the loading view at once instead of waiting for onPageFinished.
		hideLoading();
		showError();
		Log.d("MyTest", "onReceivedError");
	}

	private void startIntent(Intent intent) {
		activity.startActivity(intent);
	}
}
