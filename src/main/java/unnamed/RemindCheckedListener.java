/*
 * One listener serves three toggles. It finds the changed button by identity among the activity's
 * toggles and stores "1" or "0" in the matching flag.
 */
package unnamed;

import android.widget.CompoundButton;

import com.meltavio.cook.activity.mine.OrderRemindActivity;

/**
 * 三个提醒开关：记下对应的标志（"1" 开，"0" 关），关闭页面时提交
 */
public class RemindCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private final OrderRemindActivity activity;

	public RemindCheckedListener(OrderRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String flag = isChecked ? "1" : "0";
		// Compared with ==, so only those exact views count, and any other button changes nothing.
		if (buttonView == OrderRemindActivity.getFirstToggle(activity)) {
			OrderRemindActivity.setFirstRemindFlag(activity, flag);
		} else if (buttonView == OrderRemindActivity.getSecondToggle(activity)) {
			OrderRemindActivity.setSecondRemindFlag(activity, flag);
		} else if (buttonView == OrderRemindActivity.getThirdToggle(activity)) {
			OrderRemindActivity.setThirdRemindFlag(activity, flag);
		}
	}
}
