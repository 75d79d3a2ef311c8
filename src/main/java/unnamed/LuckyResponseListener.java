/*
 * Reply handler for the draw request, built with one of three constructors like its error
 * counterpart. It first picks the context and button for the caller and clears the waiting state,
 * then parses the JSON. A non-zero code shows the server message. On success it marks the draw as
 * used, then opens the returned url in the lottery screen or, when there is no url, shows the
 * message.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.meltavio.cook.R;
import com.meltavio.cook.activity.myorders.LotteryActivity;
import com.meltavio.cook.activity.myorders.MyOrderDetailActivity2;
import com.meltavio.cook.activity.myorders.OrderPayResultActivity;
import com.meltavio.cook.adapter.OrderAdapter2;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.util.ViewUtil;

import org.json.JSONObject;

/**
 * 抽奖的回复：成功时把按钮改成“已抽券”并在抽奖窗口中打开结果页，否则提示服务器的说明
 */
public class LuckyResponseListener implements Response.Listener<String> {
	private OrderAdapter2 adapter;
	private OrderAdapter2.ViewHolder holder;
	private MyOrderDetailActivity2 detailActivity;
	private OrderPayResultActivity resultActivity;

	public LuckyResponseListener(OrderAdapter2 adapter, OrderAdapter2.ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	public LuckyResponseListener(MyOrderDetailActivity2 activity) {
		this.detailActivity = activity;
	}

	public LuckyResponseListener(OrderPayResultActivity activity) {
		this.resultActivity = activity;
	}

	@Override
	public void onResponse(String response) {
		Context context;
		Button button;
		if (resultActivity != null) {
			context = OrderPayResultActivity.getActivityContext(resultActivity);
			button = OrderPayResultActivity.getLotteryButton(resultActivity);
			OrderPayResultActivity.getProgressView(resultActivity).setVisibility(View.GONE);
		} else {
			DialogUtil.getInstance().cancelprogressDialog();
			context = adapter != null ? adapter.mContext : MyOrderDetailActivity2.getContext(detailActivity);
			// In the list case the button is the one the click handler stored in the holder.
			button = adapter != null ? holder.status_btn : MyOrderDetailActivity2.getLuckyButton(detailActivity);
		}
		try {
			JSONObject object = new JSONObject(response);
			if (object.getInt("code") != 0) {
				ViewUtil.showToast(context, object.optString("msg"));
				// Only the list case, which has a holder, re-enables the button after a rejected
				// draw.
				if (holder != null) {
					button.setEnabled(true);
				}
				return;
			}
			if (adapter != null) {
				// In the list case, success is passed to the adapter's static helper instead of
				// changing the row button here.
				OrderAdapter2.clearLuckyFlags(adapter);
			} else {
				// Each screen has its own drawable for the used state: the payment result screen
				// uses one and the detail screen another.
				button.setBackgroundResource(resultActivity != null ? R.drawable.order_did_lottery_btn_bg : R.drawable.chou);
				button.setText("已抽券");
				button.setEnabled(false);
			}
			String url = object.optString("url");
			if (TextUtils.isEmpty(url)) {
				ViewUtil.showToast(context, object.optString("msg"));
			} else {
				Intent intent = new Intent(context, LotteryActivity.class);
				intent.putExtra("load_url", url);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			// A parse failure, such as a body that is not JSON, is logged; in the list case the
			// button is enabled again so the user can retry.
			e.printStackTrace();
			if (holder != null) {
				button.setEnabled(true);
			}
		}
	}
}
