/*
 * Keeps every clicked link inside the lottery WebView by loading it there and returning true, so
 * no external browser opens.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltavio.cook.activity.myorders.LotteryActivity;

/**
 * 抽奖窗口里的链接都在本窗口打开
 */
public class LotteryWebViewClient extends WebViewClient {

	public LotteryWebViewClient(LotteryActivity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
