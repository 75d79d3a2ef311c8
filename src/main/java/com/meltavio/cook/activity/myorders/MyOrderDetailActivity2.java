/*
 * Shows one order's details and offers the actions its status allows. onCreate reads the order id,
 * payment countdown value and caller tag from the intent, then requests the detail through
 * VolleyManager with the OrderHandler as the reply target. The static methods such as
 * showOrderDetail, reloadOrderDetail and navigateBack let the separate helper classes render a
 * reply, reload or leave, and read or change this activity's private state. Clicks open contact
 * and cancel dialogs, or start the payment, cooking, refund, share and lottery flows. Back
 * navigation goes through goBack, which picks the parent screen from fromWhere and stops the
 * countdown timer.
 */
package com.meltavio.cook.activity.myorders;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.meltavio.cook.MyApplication;
import com.meltavio.cook.R;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.activity.MainActivity;
import com.meltavio.cook.activity.cooking.OneKeyCookActivity;
import com.meltavio.cook.activity.shopping.OrderMealActivity;
import com.meltavio.cook.activity.shopping.PayActivity;
import com.meltavio.cook.activity.shopping.ShengcanActivity;
import com.meltavio.cook.bluetooth.util.DataUtil;
import com.meltavio.cook.business.UrlManager;
import com.meltavio.cook.business.VolleyManager;
import com.meltavio.cook.mode.Deliver;
import com.meltavio.cook.mode.Goods;
import com.meltavio.cook.mode.OrderDetail;
import com.meltavio.cook.mode.OrderInfo;
import com.meltavio.cook.mode.RecipeSimple;
import com.meltavio.cook.util.CommonUtil;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.util.GlobalVarUtil;
import com.meltavio.cook.util.LogUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.ViewUtil;
import com.meltavio.cook.view.CircularProgress;
import com.meltavio.cook.view.MyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import unnamed.ActionClickListener;
import unnamed.CancelOrderDialog;
import unnamed.CountdownTask;
import unnamed.DismissClickListener;
import unnamed.LuckyErrorListener;
import unnamed.LuckyRequest;
import unnamed.LuckyResponseListener;
import unnamed.OrderHandler;
import unnamed.RecipeAdapter;
import unnamed.RetryDialog;

public class MyOrderDetailActivity2 extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to this activity in onCreate; showActionDialog casts it back to Activity to measure the
	 * screen.
	 */
	private Context context;
	private RequestQueue requestQueue;
	private String userId;
	public OrderDetail orderDetail;
	private RelativeLayout cancelLayout, deliveryLayout, evaluateLayout,
			countdownLayout, luckyLayout, refundLayout;
	private LinearLayout orderActionsLayout;
	/**
	 * Created with the activity itself and passed to the detail and share requests, so their
	 * replies arrive here; onDestroy drops its pending messages.
	 */
	private OrderHandler handler = new OrderHandler(this);
	private Button reviewButton, complaintButton, urgeButton, cancelOrderButton,
			shareButton, luckyButton, cancelOrderBottomButton, backButton,
			cookAgainButton, payButton;
	private TextView delivererText, priceText, freeText, orderNoText,
			orderDateText, payTypeText, userNameText, userTelText,
			addressText, timeText, statusText, payAmountText, dialogTitleText,
			dialogHintText, hintLabelText, statusTitleText, dialogConfirmText,
			dialogCancelText, refundStatusText;
	private ImageView statusIcon;
	private CircularProgress progressView;
	private MyListView listView;
	private RecipeAdapter adapter;
	/**
	 * The same list object is handed to RecipeAdapter, so bindOrderDetail refills it in place
	 * rather than replacing it.
	 */
	private List<RecipeSimple> recipeList = new ArrayList<RecipeSimple>();
	private Button complaintTextButton;
	/**
	 * fromWhere is the caller's tag, or "" when the extra is absent, and goBack compares it;
	 * statusStr holds the last rendered status and is forwarded to the refund screen.
	 */
	private String orderId, statusStr, fromWhere;
	/**
	 * The current contact dialog from showActionDialog; the dialog confirm id clears it after
	 * dismissing.
	 */
	private Dialog dialog;
	private ProgressDialog progressDialog;
	/**
	 * Payment countdown value from the intent, shown through DataUtil.second2Minute for unpaid
	 * orders; helpers replace it through setRemindTime.
	 */
	private long remindTime;
	private final int maxCount = 255;
	/**
	 * Only created for unpaid orders; goBack cancels it so the countdown task stops firing after
	 * this screen closes.
	 */
	private Timer timer;
	private View dialogView;
	private LinearLayout dialogButtonsLayout, backLayout;

	// Accessors used by the helper classes of this screen
	public static Context getContext(MyOrderDetailActivity2 activity) {
		return activity.context;
	}

	public static OrderHandler getHandler(MyOrderDetailActivity2 activity) {
		return activity.handler;
	}

	public static String getUserId(MyOrderDetailActivity2 activity) {
		return activity.userId;
	}

	public static Dialog getDialog(MyOrderDetailActivity2 activity) {
		return activity.dialog;
	}

	public static String getOrderId(MyOrderDetailActivity2 activity) {
		return activity.orderId;
	}

	public static TextView getTimeText(MyOrderDetailActivity2 activity) {
		return activity.timeText;
	}

	public static Button getLuckyButton(MyOrderDetailActivity2 activity) {
		return activity.luckyButton;
	}

	public static void setRemindTime(MyOrderDetailActivity2 activity, long remindTime) {
		activity.remindTime = remindTime;
	}

	public static long getRemindTime(MyOrderDetailActivity2 activity) {
		return activity.remindTime;
	}

	public static String getStatusStr(MyOrderDetailActivity2 activity) {
		return activity.statusStr;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_detail);
		MyApplication.getInstance().addActivity(this);
		context = this;
		ShareSDK.initSDK(myContext);
		// Read from the "UserId" preference and exposed to the helpers through getUserId.
		userId = MySharedPreferences.getStringValue(context, "UserId");
		requestQueue = MyApplication.getInstance().getVolleyRequest();
		// With no extras, orderId and fromWhere stay null; goBack tolerates a null fromWhere
		// through TextUtils.isEmpty.
		if (this.getIntent().getExtras() != null) {
			if (this.getIntent().getExtras().containsKey("orderId")) {
				orderId = this.getIntent().getExtras().getString("orderId")
						.toString();
			}
			if (this.getIntent().getExtras().containsKey("remindTime")
					|| this.getIntent().getExtras().getString("remindTime") != null) {
				// getLong yields 0 when the key is absent, so the countdown would start from zero.
				remindTime = this.getIntent().getExtras().getLong("remindTime");
			}
			if (this.getIntent().getExtras().containsKey("fromWhere")
					|| this.getIntent().getExtras().getString("fromWhere") != null) {
				fromWhere = this.getIntent().getExtras().getString("fromWhere");
			} else {
				fromWhere = "";
			}
		}

		init();
		// The reply arrives later through handler, so orderDetail stays null until it has been
		// rendered; the urge, review and pay actions read it.
		loadOrderDetail();
	}

	public static void reloadOrderDetail(MyOrderDetailActivity2 activity) {
		activity.loadOrderDetail();
	}

	/**
	 * With network, shows the shared DialogUtil progress dialog and requests the detail from
	 * QUERRY_ORDER_DETAIL2; the reply goes to handler. A synchronous failure closes the progress
	 * dialog, and without network only a toast is shown and nothing is requested.
	 */
	private void loadOrderDetail() {
		if (CommonUtil.isNetworkAvailable(context)) {
			// 显示加载等待状态
			DialogUtil.getInstance().showprogressDialog(context);
			// 异步请求
			try {
				VolleyManager.getInstance().getPayResultCon(this.orderId,
						handler, UrlManager.QUERRY_ORDER_DETAIL2);
			} catch (Exception e) {
				e.printStackTrace();
				DialogUtil.getInstance().cancelprogressDialog();
			}
		} else {
			ViewUtil.showToast(context, R.string.networkerror);
		}
	}

	@Override
	public void initView() {
		// This activity keeps its own progress dialog for showprogressDialog, separate from the
		// DialogUtil one used by the requests.
		progressDialog = new ProgressDialog(context);
		cancelLayout = (RelativeLayout) findViewById(R.id.layout_order_cancel);
		deliveryLayout = (RelativeLayout) findViewById(R.id.layout_order_delivery);
		evaluateLayout = (RelativeLayout) findViewById(R.id.layout_eveluate_order);
		countdownLayout = (RelativeLayout) findViewById(R.id.layout_order_countdown);
		luckyLayout = (RelativeLayout) findViewById(R.id.layout_chemical_bonus);
		orderActionsLayout = (LinearLayout) findViewById(R.id.layout_order_actions);
		refundLayout = (RelativeLayout) findViewById(R.id.layout_refund_order);
		// The refund row is clickable and opens the refund screen in onClick.
		refundLayout.setOnClickListener(this);
		refundStatusText = (TextView) findViewById(R.id.text_refund_status);
		reviewButton = (Button) findViewById(R.id.btn_eveluate_order);
		reviewButton.setOnClickListener(this);
		complaintButton = (Button) findViewById(R.id.btn_complaint);
		complaintButton.setOnClickListener(this);
		urgeButton = (Button) findViewById(R.id.btn_urge_deliver);
		urgeButton.setOnClickListener(this);
		complaintTextButton = (Button) findViewById(R.id.btn_complaint_text);
		complaintTextButton.setOnClickListener(this);
		cookAgainButton = (Button) findViewById(R.id.btn_cook_again);
		cookAgainButton.setOnClickListener(this);
		payButton = (Button) findViewById(R.id.btn_pay_order);
		payButton.setOnClickListener(this);
		cancelOrderButton = (Button) findViewById(R.id.btn_cancel_order);
		cancelOrderButton.setOnClickListener(this);
		shareButton = (Button) findViewById(R.id.btn_share_order);
		shareButton.setOnClickListener(this);
		luckyButton = (Button) findViewById(R.id.btn_chemical_bonus);
		luckyButton.setOnClickListener(this);
		cancelOrderBottomButton = (Button) findViewById(R.id.btn_bottom_cancel);
		cancelOrderBottomButton.setOnClickListener(this);
		statusIcon = (ImageView) findViewById(R.id.icon_order_status);
		delivererText = (TextView) findViewById(R.id.text_deliverer_name);
		payAmountText = (TextView) findViewById(R.id.text_btn_pay);
		backLayout = (LinearLayout) findViewById(R.id.layout_btn_back);
		backButton = (Button) findViewById(R.id.button_back);
		statusTitleText = (TextView) findViewById(R.id.text_order_status_title);
		statusTitleText.setText(R.string.manage_order);
		hintLabelText = (TextView) findViewById(R.id.text_hint_label);
		timeText = (TextView) findViewById(R.id.text_order_time);
		statusText = (TextView) findViewById(R.id.text_order_status);
		listView = (MyListView) findViewById(R.id.listview_order_recipe);
		priceText = (TextView) findViewById(R.id.text_order_price);
		freeText = (TextView) findViewById(R.id.text_free_deliver);
		orderNoText = (TextView) findViewById(R.id.text_order_number);
		orderDateText = (TextView) findViewById(R.id.text_order_date);
		payTypeText = (TextView) findViewById(R.id.text_order_pay_type);
		userNameText = (TextView) findViewById(R.id.text_receive_name);
		userTelText = (TextView) findViewById(R.id.text_receive_phone);
		addressText = (TextView) findViewById(R.id.text_receive_address);
		progressView = (CircularProgress) findViewById(R.id.progress_order_detail);
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	public void bindEvent() {
		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves every button, dispatched on the view id.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.layout_btn_back:
		case R.id.button_back:
			goBack();
			break;
		// Dismisses and clears the stored dialog, so the next showActionDialog builds a fresh one.
		case R.id.text_dialog_confirm:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			break;
		case R.id.btn_complaint_text:
		case R.id.btn_complaint:
			// Both complaint buttons share one dialog; showActionDialog branches on the exact
			// strings "taosu_btn" and "cuidan_btn".
			showActionDialog("taosu_btn");
			break;
		case R.id.btn_urge_deliver:
			showActionDialog("cuidan_btn");
			break;
		case R.id.btn_eveluate_order:
			openCookPage();
			break;
		case R.id.btn_cancel_order:
		case R.id.btn_bottom_cancel:
			showCancelDialog();
			break;
		case R.id.layout_refund_order:
			intent = new Intent();
			intent.setClass(MyOrderDetailActivity2.this, TuiKuangActivity.class);
			// The refund screen receives the status rendered last and the order id.
			intent.putExtra("statusStr", statusStr);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
			break;
		case R.id.btn_cook_again:
			intent = new Intent(context, OneKeyCookActivity.class);
			// The tag tells the next screen where it came from; this screen then finishes so it is
			// not left on the stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("fromWhere", MyOrderDetailActivity2.class
					.getSimpleName().toString());
			context.startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		case R.id.btn_pay_order:
			intent = new Intent(context, PayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("fromWhere", MyOrderDetailActivity2.class
					.getSimpleName().toString());
			// This relies on orderDetail having been set by a completed load. PayActivity reads
			// the order number, the discount and the delivery date with the order's own slot.
			Deliver deliver = new Deliver();
			// Keeps the text before the first space of the delivery date, e.g. "X Y" becomes "X";
			// a value with no space is kept whole.
			deliver.setDeliverDt(orderDetail.getDeDt().split(" ")[0]);
			Deliver.DeliverTime slot = deliver.new DeliverTime(orderDetail.deliverTime, orderDetail.devilerNode);
			// The order's own slot is the only one offered and is marked as the default.
			slot.setIsdefault("1");
			deliver.setDeliverTimes(new ArrayList<Deliver.DeliverTime>(Collections.singletonList(slot)));
			intent.putExtra("deliver", deliver);
			intent.putExtra("orderNo", orderDetail.getOrderNo());
			intent.putExtra("totalFree", orderDetail.getTotalFree());
			// PayActivity prices and sends the goods in the cart: here the order's own lines
			GlobalVarUtil.ShoppingCart.clear();
			for (RecipeSimple recipe : orderDetail.getRecipeList()) {
				Goods goods = new Goods();
				goods.id = recipe.id;
				goods.name = recipe.recipeName;
				goods.price = recipe.price;
				goods.buy = recipe.quantity;
				GlobalVarUtil.ShoppingCart.add(goods);
			}
			context.startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		case R.id.btn_share_order:
			if (CommonUtil.isNetworkAvailable(context)) {
				// 显示加载等待状态
				DialogUtil.getInstance().showprogressDialog(context);
				// 异步请求
				try {
					// The share content reply comes back through handler; offline, a retry dialog
					// is offered instead of a toast.
					VolleyManager.getInstance().getShareContent(handler);
				} catch (Exception e) {
					DialogUtil.getInstance().cancelprogressDialog();
				}
			} else
				showRetryDialog();
			break;
		case R.id.btn_chemical_bonus:
			// Starts the lottery request without a network check.
			toChouJiang();
			break;
		default:
			break;
		}
	}

	public static void navigateBack(MyOrderDetailActivity2 activity) {
		activity.goBack();
	}

	/**
	 * A caller tagged PayActivity or "JpushMyReceiver" returns to MainActivity; any other tag,
	 * including "" or null, returns to the order list with CLEAR_TOP so screens above it close.
	 */
	private void goBack() {
		Intent intent = new Intent();
		if (!TextUtils.isEmpty(fromWhere)
				&& (fromWhere.equals(PayActivity.class.getSimpleName()) || fromWhere
						.equals("JpushMyReceiver"))) {
			intent.setClass(MyOrderDetailActivity2.this, MainActivity.class);
			intent.putExtra("fromWhere",
					MyOrderDetailActivity2.this.getClass().getSimpleName());
			startActivity(intent);
		} else {
			intent.setClass(MyOrderDetailActivity2.this,
					MyOrderActivity2.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("fromWhere",
					MyOrderDetailActivity2.this.getClass().getSimpleName());
			startActivity(intent);
		}
		// Cancelled before finishing so CountdownTask does not keep running against a closed
		// screen.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	public static void showOrderDetail(MyOrderDetailActivity2 activity, OrderDetail detail) {
		activity.bindOrderDetail(detail);
	}

	/**
	 * Keeps detail in the orderDetail field and renders it. Statuses are matched against exact
	 * server strings, and any unmatched status renders like an arrived order.
	 */
	private void bindOrderDetail(OrderDetail detail) {
		// Stored in the field that the dialogs, cook page and pay flow read later.
		orderDetail = detail;
		if (orderDetail != null) {
			recipeList.clear();
			recipeList.addAll(orderDetail.getRecipeList());
		}
		LogUtil.d("devtag", "orderDetail============>" + orderDetail.toString());
		// Each branch below matches the exact server text, so a changed spelling falls through to
		// the final else.
		statusStr = orderDetail.getStatusStr();
		// Unpaid: the countdown task runs every 1000 ms starting at once, and the time text is
		// first filled from remindTime before the first tick.
		if (statusStr.equals("待付款")) {
			countdownLayout.setVisibility(View.VISIBLE);
			timer = new Timer();
			CountdownTask countdownTask = new CountdownTask(
					MyOrderDetailActivity2.this);
			timer.scheduleAtFixedRate(countdownTask, 0, 1000);
			statusText.setText("订单已提交,等待付款");
			hintLabelText.setText("支付倒计时   ");
			timeText.setText(DataUtil.second2Minute(remindTime));
			timeText.setVisibility(View.VISIBLE);
		} else if (statusStr.equals("派送中")) {
			deliveryLayout.setVisibility(View.VISIBLE);
			delivererText.setText("派送员: " + orderDetail.getDeliverName());
			statusText.setText("大厨正在为您派送美食");
			hintLabelText.setText("预计送达时间：");
			timeText.setText(orderDetail.getDeDt());
			timeText.setVisibility(View.VISIBLE);
		} else if (statusStr.equals("已接单")) {
			luckyLayout.setVisibility(View.VISIBLE);
			timeText.setVisibility(View.VISIBLE);
			statusText.setText("订单提交成功,大厨已接单");
			hintLabelText.setText("预计送达时间：");
			timeText.setText(orderDetail.getDeDt());
			if (orderDetail.getPayType() == 1) {// 货到付款
				luckyButton.setVisibility(View.GONE);
			} else {
				if (orderDetail.getIslucky().equals("1")) {
					luckyLayout.setVisibility(View.VISIBLE);
					luckyButton.setBackgroundResource(R.drawable.btn);
					luckyButton.setText("抽奖");
					luckyButton.setEnabled(true);
				} else {
					luckyButton.setBackgroundResource(R.drawable.chou);
					luckyButton.setText("已抽券");
					luckyButton.setEnabled(false);
				}
			}
		} else if (statusStr.equals("已到货")) {
			// The review row appears only when cooked is 1.
			if (orderDetail.getCooked() == 1) {
				evaluateLayout.setVisibility(View.VISIBLE);
			} else {
				evaluateLayout.setVisibility(View.GONE);
			}
			statusText.setText("订单已到货");
			hintLabelText.setText("关爱，从大厨的一份餐开始");
		} else if (statusStr.equals("退款已受理")) {// 退款已受理
			cancelLayout.setVisibility(View.VISIBLE);
			statusText.setText("订单已取消,退款申请成功");
			orderActionsLayout.setVisibility(View.GONE);
			refundLayout.setVisibility(View.VISIBLE);
			hintLabelText.setText("大厨这次没服务到您的健康,很遗憾");
			refundStatusText.setText("已受理");
		} else if (statusStr.equals("退款已完成")) {// 退款已完成
			cancelLayout.setVisibility(View.VISIBLE);
			statusText.setText("订单已取消,退款申请成功");
			orderActionsLayout.setVisibility(View.GONE);
			refundLayout.setVisibility(View.VISIBLE);
			hintLabelText.setText("大厨这次没服务到您的健康,很遗憾");
			refundStatusText.setText("已完成");
		} else if (statusStr.equals("已关闭")) {
			cancelLayout.setVisibility(View.VISIBLE);
			statusText.setText("订单已取消");
			statusIcon.setBackgroundResource(R.drawable.icon_order_cancel);
			hintLabelText.setText("大厨这次没服务到您的健康,很遗憾");
		} else if (statusStr.equals("已完成")) {
			evaluateLayout.setVisibility(View.VISIBLE);
			statusText.setText("订单已到货");
			hintLabelText.setText("关爱，从大厨的一份餐开始");
		} else if (statusStr.equals("已取消")) {
			cancelLayout.setVisibility(View.VISIBLE);
			luckyLayout.setVisibility(View.GONE);
			statusText.setText("订单已取消");
			statusIcon.setBackgroundResource(R.drawable.icon_order_cancel);
			hintLabelText.setText("大厨这次没服务到您的健康,很遗憾");
			countdownLayout.setVisibility(View.GONE);
			timeText.setVisibility(View.GONE);
		} else {
			statusText.setText("订单已到货");
			hintLabelText.setText("关爱，从大厨的一份餐开始");
		}
		// freeText shows the total free amount and priceText the amount to pay, both prefixed with
		// the yuan sign.
		freeText.setText("￥" + orderDetail.getTotalFree());
		priceText.setText("￥" + orderDetail.getNeedPay());
		orderNoText.setText(orderDetail.getOrderNo());
		orderDateText.setText(orderDetail.getOrderDt());
		// Pay types 0 to 3 map to labels; any other value leaves the label as it was.
		if (orderDetail.getPayType() == 0) {
			payTypeText.setText("支付宝支付");
		} else if (orderDetail.getPayType() == 1) {
			payTypeText.setText("现金支付");
		} else if (orderDetail.getPayType() == 2) {
			payTypeText.setText("微信支付");
		} else if (orderDetail.getPayType() == 3) {
			payTypeText.setText("在线支付");
		}
		userNameText.setText(orderDetail.getUserName().toString());
		userTelText.setText(orderDetail.getUserTel().toString());
		addressText.setText(orderDetail.getAddress().toString());
		payAmountText.setText("支付 ￥" + orderDetail.getNeedPay());
		// The adapter is created on the first render only; later renders reuse it and just notify
		// it, since recipeList was refilled in place.
		if (adapter == null) {
			adapter = new RecipeAdapter(this, myContext, recipeList,
					R.layout.order_bill_tow_item);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	protected void onDestroy() {
		// Removes pending replies so none is handled after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			break;
		}
		return true;
	}

	/**
	 * Reached from the review button: cooked 2 opens OrderMealActivity, any other value
	 * ShengcanActivity, and this screen then finishes.
	 */
	private void openCookPage() {
		Intent intent = new Intent();
		if (orderDetail.getCooked() == 2) {
			intent.setClass(MyOrderDetailActivity2.this, OrderMealActivity.class);
		} else {
			intent.setClass(MyOrderDetailActivity2.this, ShengcanActivity.class);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("fromWhere", MyOrderDetailActivity2.class
				.getSimpleName().toString());
		context.startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
		finish();
	}

	/**
	 * A dialog already showing is cancelled and shown again. The custom layout is set after
	 * show(), because the first show of a ProgressDialog builds its own default content.
	 */
	public void showprogressDialog(Context context) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		} else if (progressDialog.isShowing()) {
			cancelprogressDialog();
		}
		progressDialog.show();
		progressDialog.setContentView(R.layout.progressbar);
	}

	public void cancelprogressDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.cancel();
	}

	private void showRetryDialog() {
		new RetryDialog(this).showDialog(context, "提示", "网络不给力，是否重试？",
				false);
	}

	/**
	 * Shows the progress dialog, then posts to GET_APP_LUCKY_URL; both listeners get this activity
	 * to handle the reply or the error.
	 */
	public void toChouJiang() {
		DialogUtil.getInstance().showprogressDialog(context);
		requestQueue.add(new LuckyRequest(this, Method.POST,
				UrlManager.GET_APP_LUCKY_URL, new LuckyResponseListener(this),
				new LuckyErrorListener(this)));
	}

	private void showCancelDialog() {
		new CancelOrderDialog(this).showDialogForOrder(this, "订单取消提示", "是否取消订单", false);
	}

	/**
	 * Builds a new dialog on each call and stores it in dialog, replacing any earlier one.
	 */
	private void showActionDialog(String type) {
		dialog = new Dialog(context);

		dialogView = LayoutInflater.from(context).inflate(
				R.layout.cancel_order_dialog, null);
		dialogTitleText = (TextView) dialogView
				.findViewById(R.id.text_dialog_message);
		dialogHintText = (TextView) dialogView
				.findViewById(R.id.edittext_cancel_reaseon);
		dialogHintText.setText("周一至周五8：30-18:00(节假日除外)");
		dialogHintText.setVisibility(View.VISIBLE);
		// The urge type reads the deliverer's name and phone from orderDetail and hides the hours
		// hint; the complaint type shows the customer service title and that hint.
		if (type.equals("cuidan_btn")) {
			dialogTitleText.setText("派送员:" + orderDetail.getDeliverName()
					+ "  电话:" + orderDetail.getDeliverTel());
			dialogHintText.setVisibility(View.GONE);
		} else if (type.equals("taosu_btn")) {
			dialogTitleText.setText(R.string.connect_customer_service);
			dialogHintText.setVisibility(View.VISIBLE);
		}

		dialogButtonsLayout = (LinearLayout) dialogView
				.findViewById(R.id.layout_dialog_btns);
		dialogButtonsLayout.setVisibility(View.VISIBLE);

		dialogConfirmText = (TextView) dialogView
				.findViewById(R.id.button_confirm);
		dialogConfirmText.setTextColor(getResources().getColor(
				R.color.button_blue));
		dialogConfirmText.setText(getResources().getString(R.string.confirm));

		dialogCancelText = (TextView) dialogView.findViewById(R.id.button_cancel);
		dialogCancelText.setVisibility(View.VISIBLE);
		dialogCancelText.setText(getResources().getString(R.string.cancel));

		// The confirm view only dismisses, while the cancel view runs the action for the given
		// type through ActionClickListener.
		dialogConfirmText.setOnClickListener(new DismissClickListener(this));
		dialogCancelText.setOnClickListener(new ActionClickListener(this,
				type));

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogView);

		// The window background is made transparent so only the inflated layout's own background
		// shows.
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// The dialog takes five sixths of the display width, e.g. 1080 px gives 900 px, with
		// height wrapping its content.
		int width = (((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth()) * 5 / 6;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = width;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
		dialog.show();
	}
}
