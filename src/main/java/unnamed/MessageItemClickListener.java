/*
 * Opens a screen for a tapped notification and chooses the target from what the message carries.
 * Every launch is tagged under fromWhere with this page's simple class name.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.meltavio.cook.activity.mine.MyMessageActivity;
import com.meltavio.cook.activity.myorders.MyOrderDetailActivity2;
import com.meltavio.cook.activity.shouye.ChouJiangActivity;
import com.meltavio.cook.mode.MessageMode;

/**
 * 点击通知：带链接的打开网页，订单通知（objectType "order"）打开该订单详情，其他的不跳转
 */
public class MessageItemClickListener implements AdapterView.OnItemClickListener {
	private final MyMessageActivity activity;

	public MessageItemClickListener(MyMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// instanceof is false for null as well as for any other type, so both are ignored.
		if (!(item instanceof MessageMode)) {
			return;
		}
		MessageMode message = (MessageMode) item;
		Intent intent;
		// A non-empty URL is checked first, so a message with both a URL and an order value opens
		// ChouJiangActivity.
		if (!TextUtils.isEmpty(message.getUrl())) {
			intent = new Intent(activity, ChouJiangActivity.class);
			intent.putExtra("Title", message.getName());
			intent.putExtra("Adv_url", message.getUrl());
		} else if ("order".equals(message.getObjectType()) && !TextUtils.isEmpty(message.getObjectValue())) {
			intent = new Intent(activity, MyOrderDetailActivity2.class);
			intent.putExtra("orderId", message.getObjectValue());
		} else {
			// With no URL and no usable order value, no screen starts.
			return;
		}
		// Added after the branch, so both targets get the same fromWhere extra.
		intent.putExtra("fromWhere", MyMessageActivity.class.getSimpleName());
		activity.startActivity(intent);
	}
}
