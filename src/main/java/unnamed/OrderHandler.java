/*
 * Main-looper handler for the order detail page. Message 1 ticks the payment countdown. Each other
 * known code first closes the progress dialog, then shows the order, a text toast, the share panel
 * or a share-failure toast. Unknown codes do nothing.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meltavio.cook.R;
import com.meltavio.cook.activity.myorders.MyOrderDetailActivity2;
import com.meltavio.cook.activity.share.DemoPage;
import com.meltavio.cook.bluetooth.util.DataUtil;
import com.meltavio.cook.mode.OrderDetail;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.util.ViewUtil;

/**
 * 订单详情页的消息：支付倒计时、订单详情的回复、分享内容的回复
 */
public class OrderHandler extends Handler {
	private final MyOrderDetailActivity2 activity;

	public OrderHandler(MyOrderDetailActivity2 activity) {
		// Bound to the main looper, so messages sent from worker threads are handled on the UI
		// thread and may touch views.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Context context = MyOrderDetailActivity2.getContext(activity);
		switch (msg.what) {
		case 1:// 倒计时
			long remindTime = MyOrderDetailActivity2.getRemindTime(activity);
			// The countdown stops at zero. A value of 1 becomes 0 and is shown, and later ticks
			// leave the text as it is.
			if (remindTime > 0) {
				// Pre-decrement stores the reduced value and also formats it, for example 125 is
				// stored and shown as 124 through second2Minute.
				MyOrderDetailActivity2.setRemindTime(activity, --remindTime);
				MyOrderDetailActivity2.getTimeText(activity).setText(DataUtil.second2Minute(remindTime));
			}
			break;
		case 20160320:// 订单详情
			DialogUtil.getInstance().cancelprogressDialog();
			MyOrderDetailActivity2.showOrderDetail(activity, (OrderDetail) msg.obj);
			break;
		case 20160321:
			DialogUtil.getInstance().cancelprogressDialog();
			// String.valueOf turns a null obj into the text null instead of throwing.
			ViewUtil.showToast(context, String.valueOf(msg.obj));
			break;
		case 201505210:// 分享内容已保存
			DialogUtil.getInstance().cancelprogressDialog();
			// Each success builds a new DemoPage and shows it with the page's context.
			new DemoPage().showShare(false, null, false, context);
			break;
		case 201505211:
			DialogUtil.getInstance().cancelprogressDialog();
			ViewUtil.showToast(context, R.string.share_failed);
			break;
		default:
			break;
		}
	}
}
