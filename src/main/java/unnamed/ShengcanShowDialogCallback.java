/*
 * Retrofit callback for the show-dialog query of ShengcanFragment. The reply's content is never
 * read: success and failure both go to the same load, which re-enables reloading, sets page 1 and
 * fetches the goods list.
 */
package unnamed;

import com.meltavio.cook.activity.shopping.ShengcanFragment;
import com.meltavio.cook.mode.IsShowDialogBean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 生餐页加载前的询问：生餐在自家微波炉烹饪，不需选送餐时段，得到答复（或失败）后就打开列表加载，
 * 列表请求自己处理失败
 */
public class ShengcanShowDialogCallback implements Callback<IsShowDialogBean> {
	private final ShengcanFragment fragment;

	public ShengcanShowDialogCallback(ShengcanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void success(IsShowDialogBean bean, Response response) {
		load();
	}

	@Override
	public void failure(RetrofitError error) {
		load();
	}

	private void load() {
		// A reply can arrive after the fragment has lost its activity; then there is nothing to
		// load into, so the callback does nothing.
		if (fragment.getActivity() == null) {
			return;
		}
		fragment.setReloadEnabled(true);
		fragment.setPageIndex(1);
		fragment.loadGoodList();
	}
}
