/*
 * Makes every link clicked in the test page's WebView load in that same WebView; returning true
 * tells the WebView the URL has been handled.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltavio.cook.activity.mine.TestMainActivity;

/**
 * 测试页里的链接都在本页打开
 */
public class TestWebViewClient extends WebViewClient {

	public TestWebViewClient(TestMainActivity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
