/*
 * Listener for the swipe list of CookedMealAddressActivity that acts only on a tap on a row's
 * front view; every other swipe and choice event is ignored. The tapped address is saved under
 * AddressBean in shared preferences. The screen's source then decides the next step. When the
 * source is OrderMealFragment, the address is posted on the EventBus as ClickMealAddress and the
 * screen closes. For any other source, the list is redrawn so rows that depend on the saved
 * default can update.
 */
package unnamed;

import com.meltavio.cook.activity.shopping.CookedMealAddressActivity;
import com.meltavio.cook.adapter.CookMealAddrssAdapter;
import com.meltavio.cook.mode.AddressItem;
import com.meltavio.cook.mode.event.ClickMealAddress;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.view.SwipeListViewListener;

import de.greenrobot.event.EventBus;

/**
 * 点收餐地址行：设为默认收餐地址；从点餐页进来时再把它交给点餐页（ClickMealAddress）并返回
 */
public class SwipeFrontClickListener implements SwipeListViewListener {
	private final CookedMealAddressActivity activity;

	public SwipeFrontClickListener(CookedMealAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickFrontView(int position) {
		CookMealAddrssAdapter adapter = CookedMealAddressActivity.getAdapter(activity);
		AddressItem.AddressBean bean = adapter.getItem(position);
		// Saving happens before either branch, so the chosen address is kept whether the screen
		// closes or only redraws.
		MySharedPreferences.setObject(activity, "AddressBean", bean);
		if ("OrderMealFragment".equals(CookedMealAddressActivity.getSource(activity))) {
			EventBus.getDefault().post(new ClickMealAddress(bean));
			activity.finish();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onOpened(int position, boolean toRight) {
	}

	@Override
	public void onClosed(int position, boolean fromRight) {
	}

	@Override
	public void onClickBackView(int position) {
	}

	@Override
	public void onStartOpen(int position, int action, boolean right) {
	}

	@Override
	public void onStartClose(int position, boolean right) {
	}

	@Override
	public void onChoiceChanged(int position, boolean selected) {
	}

	@Override
	public void onChoiceEnded() {
	}

	@Override
	public void onChoiceStarted() {
	}

	@Override
	public void onFirstListItem() {
	}

	@Override
	public void onLastListItem() {
	}

	@Override
	public int onChangeSwipeMode(int position) {
		return -1;
	}

	@Override
	public void onDismiss(int[] reverseSortedPositions) {
	}

	@Override
	public void onMove(int position, float x) {
	}

	@Override
	public void onListChanged() {
	}
}
