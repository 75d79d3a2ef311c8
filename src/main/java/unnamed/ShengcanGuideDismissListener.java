/*
 * Handles the tap on the first-visit guide overlay of ShengcanFragment. It removes the overlay and
 * writes ShengcanActFirst as false, then shows the loading view and starts the category load and
 * the dialog check.
 */
package unnamed;

import android.view.View;

import com.meltavio.cook.activity.shopping.ShengcanFragment;
import com.meltavio.cook.util.MySharedPreferences;

/**
 * 生餐页首次引导：点一下移除引导层，记下已看过，再开始首次加载
 */
public class ShengcanGuideDismissListener implements View.OnClickListener {
	private final ShengcanFragment fragment;
	private final View guideView;

	public ShengcanGuideDismissListener(ShengcanFragment fragment, View guideView) {
		this.fragment = fragment;
		this.guideView = guideView;
	}

	@Override
	public void onClick(View v) {
		GuideDismissListener.removeGuide(guideView);
		// The flag is written before any loading starts, so it stays false even if one of the
		// following calls throws.
		MySharedPreferences.setBoolean(fragment.getActivity(), "ShengcanActFirst", false);
		fragment.getLoadingView().setVisibility(View.VISIBLE);
		fragment.initCategory();
		fragment.checkShowDialog();
	}
}
