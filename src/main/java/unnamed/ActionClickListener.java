/*
 * Closes the activity's current dialog, fetched through a static accessor. For the "cuidan_btn"
 * type only, it also opens the dialer with the delivery phone filled in. ACTION_DIAL shows the
 * number and does not place the call.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.meltavio.cook.activity.myorders.MyOrderDetailActivity2;

/**
 * 催单/投诉对话框的右侧按钮：关闭对话框；催单（"cuidan_btn"）时在拨号界面填好配送员电话
 */
public class ActionClickListener implements View.OnClickListener {
	private final MyOrderDetailActivity2 activity;
	private final String type;

	public ActionClickListener(MyOrderDetailActivity2 activity, String type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onClick(View v) {
		Dialog dialog = MyOrderDetailActivity2.getDialog(activity);
		if (dialog != null) {
			dialog.dismiss();
		}
		// Skipped when the order detail is not loaded or has no phone, so the click then only
		// closes the dialog.
		if ("cuidan_btn".equals(type) && activity.orderDetail != null
				&& !TextUtils.isEmpty(activity.orderDetail.getDeliverTel())) {
			activity.startActivity(new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + activity.orderDetail.getDeliverTel())));
		}
	}
}
