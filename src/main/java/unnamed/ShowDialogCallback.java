/*
 * Retrofit callback that decides, before the OrderMealFragment list loads, whether a meal-time
 * choice must come first; it also listens to that dialog's choice. When isshow is 1 it shows the
 * MealTimeDialog, unless one is already showing, and loading waits for a choice. The choice sets
 * the time section on the fragment and, as a number, on its shopping cart, then loads. Any other
 * value, a null bean or a failed request loads straight away.
 */
package unnamed;

import android.app.Dialog;

import com.meltavio.cook.activity.shopping.OrderMealFragment;
import com.meltavio.cook.mode.IsShowDialogBean;
import com.meltavio.cook.view.diaglog.DialogManager;
import com.meltavio.cook.view.diaglog.MealTimeDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 点餐页加载前先问服务器是否要选时段：isshow 为 1 时弹出“今晚晚餐 / 明日午餐”，选定后再加载；
 * 否则（或请求失败）直接打开列表加载，列表请求自己处理失败
 */
public class ShowDialogCallback implements Callback<IsShowDialogBean>, MealTimeDialog.OnSelectMealTime {
	private final OrderMealFragment fragment;

	public ShowDialogCallback(OrderMealFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void success(IsShowDialogBean bean, Response response) {
		if (fragment.getActivity() == null) {
			return;
		}
		if (bean != null && bean.getIsshow() == 1) {
			Dialog dialog = OrderMealFragment.getGuideDialog(fragment);
			// A second reply while the dialog is open must not stack another dialog; the stored
			// one is kept and nothing loads until it is answered.
			if (dialog == null || !dialog.isShowing()) {
				OrderMealFragment.setGuideDialog(fragment,
						DialogManager.showMealTimeDialog(fragment.getActivity(), this));
			}
			return;
		}
		load();
	}

	@Override
	public void failure(RetrofitError error) {
		if (fragment.getActivity() != null) {
			load();
		}
	}

	@Override
	public void SelectTodayDinner() {
		selectSection(OrderMealFragment.TIME_DINNER);
	}

	@Override
	public void SelectTomorrowLunch() {
		// 明日午餐记作时段 3，请求时按午餐 2 发送
		selectSection("3");
	}

	private void selectSection(String section) {
		fragment.timeSection = section;
		OrderMealFragment.getShoppingCart(fragment).timeSection = Integer.parseInt(section);
		load();
	}

	private void load() {
		OrderMealFragment.setMealLoadEnabled(fragment, true);
		OrderMealFragment.resetAndLoadFrom(fragment);
	}
}
