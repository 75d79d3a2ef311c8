/*
 * Runs the checkout screen: it shows the cart total, lets the user pick a delivery slot from a
 * wheel dialog, a coupon returned by CouponActivity, and one of three payment rows. The pay button
 * fills the shared OrderInfo and posts it with Volley; parseData sends the success codes to
 * nomarlSwitchPay, which starts an Alipay PayTask on a pool thread, sends a WeChat PayReq, or
 * treats cash as paid at once. totalPrice and totalFree are shared state: coupon selection and
 * cancellation recompute them, and pay() reads them. The loading dialog appears when pay() starts,
 * and each exit path hides it through cancel() or dialog.dismiss(). Every successful path ends in
 * goToShare, which empties the global cart and opens the order list.
 */
package com.meltavio.cook.activity.shopping;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.activity.mine.cropImage.LoadingDialog;
import com.meltavio.cook.activity.myorders.MyOrderActivity;
import com.meltavio.cook.adapter.CommonAdapter;
import com.meltavio.cook.adapter.ViewHolder;
import com.meltavio.cook.bluetooth.util.HandlerUtil;
import com.meltavio.cook.bluetooth.util.LogUtils;
import com.meltavio.cook.bluetooth.util.UIUtils;
import com.meltavio.cook.business.ThreadManager;
import com.meltavio.cook.mode.CheckRecipe;
import com.meltavio.cook.mode.Coupons;
import com.meltavio.cook.mode.Deliver;
import com.meltavio.cook.mode.Goods;
import com.meltavio.cook.mode.OrderInfo;
import com.meltavio.cook.mode.Pay;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.util.DoubleUtils;
import com.meltavio.cook.util.FloatUtils;
import com.meltavio.cook.util.GlobalVarUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.ToastUtils;
import com.meltavio.cook.util.ViewUtil;
import com.meltavio.cook.view.NoDoubleClickListener;
import com.meltavio.cook.view.diaglog.MyAlertDialog;
import com.meltavio.cook.view.diaglog.SelectMessageDialog;
import com.meltavio.cook.view.wheel.WheelView;
import com.meltavio.cook.view.wheel.adapter.ArrayWheelAdapter;
import com.google.gson.Gson;
import com.ixlerex.weican.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Message codes for mHandler; PayRunnable posts the Alipay result string under SDK_PAY_FLAG.
	 */
	private static final int SDK_CHECK_FLAG = 2;
	private static final int SDK_PAY_FLAG = 1;
	private String TAG = PayActivity.class.getSimpleName();
	private LinearLayout bt_back;
	private TextView tv_time;//配送时间
	/**
	 * deliveryTime and timeNode always come from the same DeliverTime entry, either the default
	 * one or the wheel choice; pay() stops while either is empty.
	 */
	private String deliveryTime;
	private String timeNode;
	private TextView tv_coupons;//优惠券
	private TextView tv_use;//优惠券使用
	private TextView tv_cancel_use;//取消使用
	private RelativeLayout rl_coupon;//优惠券
	private ListView lv_select_pay;//选择支付方式
	private TextView tv_total_price;//总价
	LoadingDialog dialog;
	private MyAlertDialog timeDialog;
	private CommonAdapter<Deliver.DeliverTime> adapter;
	private Deliver deliver;
	private Button bt_pay_order;
	private List<Deliver.DeliverTime> list_time;
	private Coupons coupons;//优惠券
	private TextView tv_coupons_free;
	/**
	 * The three payment rows, whose list positions double as payType values.
	 */
	private ArrayList<Pay> list;
	/**
	 * Read from the intent when pay() runs; the cancelPay requests also send it as out_trade_no.
	 */
	private String orderNo;
	/**
	 * Discount amount. Coupon branches add to the intent's "totalFree" extra rather than to the
	 * current value, so changing coupons does not accumulate: with an extra of 2 and a freeMoney-5
	 * coupon this is 7, and a later freeMoney-3 coupon gives 5, not 10.
	 */
	private double totalFree;
	private StringRequest signRequest;
	private PayAdapter payAdapter;
	/**
	 * Equals the tapped row position and is compared with ALIPAY, CASH and WXPAY.
	 */
	private int payType = -1;//默认未选择,0 支付宝  1 现金 2 微信
	private RequestQueue requestQueue;
	private MyStringRequest stringRequest;
	private int praPayType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pay);
		gson = new Gson();
		// The default is the field's current value, still 0.0 here, so a missing extra leaves no
		// base discount.
		totalFree = getIntent().getDoubleExtra("totalFree", totalFree);
		dialog  = DialogUtil.getLoadingDialog(myContext);
		rigWXApi();
		MyApplication.getInstance().addActivity(PayActivity.this);
		requestQueue = MyApplication.getInstance().getVolleyRequest();
		// deliver must be loaded before the views are set up, because selectTime dereferences it.
		deliver = (Deliver)getIntent().getSerializableExtra("deliver");
		init();
		// The receiver registered here is unregistered in onDestroy.
		registerBro();
	}
	
	@Override
	public void initView() {
		bt_back = (LinearLayout) findViewById(R.id.bt_back);
		tv_time = (TextView) findViewById(R.id.tv_time);
		rl_coupon = (RelativeLayout) findViewById(R.id.rl_coupon);
		lv_select_pay = (ListView) findViewById(R.id.lv_select_pay);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		// Starts as the undiscounted cart sum; only coupon handling changes it later.
		totalPrice = calcCartTotalPrice();
		tv_total_price.setText("￥"+totalPrice);
		bt_pay_order = (Button) findViewById(R.id.bt_pay_order);
		tv_coupons = (TextView) findViewById(R.id.tv_coupons);
		tv_use = (TextView) findViewById(R.id.tv_use);
		tv_cancel_use = (TextView) findViewById(R.id.tv_cancel_use);
		tv_coupons_free = (TextView) findViewById(R.id.tv_coupons_free);

		// Add order fixes the position mapping: 0 Alipay, 1 cash, 2 WeChat, matching the constants
		// near the end of the class.
		list = new ArrayList<Pay>();
		Pay zfb = new Pay("支付宝支付",R.drawable.icon_alipay);
		Pay xj = new Pay("现金支付", R.drawable.icon_cash);
		Pay wxpay = new Pay("微信支付",R.drawable.icon_wechat);
		list.add(zfb);
		list.add(xj);
		list.add(wxpay);
		payAdapter = new PayAdapter(PayActivity.this, list, R.layout.list_pay_item);
		lv_select_pay.setAdapter(payAdapter);

		selectTime();
	}
	@Override
	public void bindEvent() {
		bt_back.setOnClickListener(PayActivity.this);
		// The pay button uses a debounced listener, so fast repeat taps do not start several order
		// requests.
		bt_pay_order.setOnClickListener(new NoDoubleClick());
		rl_coupon.setOnClickListener(this);
		lv_select_pay.setOnItemClickListener(this);
		tv_cancel_use.setOnClickListener(this);
		
	}
	/**
	 * Shared order object. Coupon handling writes its couponsId, pay() fills the remaining fields,
	 * and the same instance is reused on every attempt.
	 */
	OrderInfo lockOrder = new OrderInfo();
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			overridePendingTransition(R.anim.activity_left_to_right_in,R.anim.activity_left_to_right_out);
			break;
		case R.id.rl_coupon:
			Intent intent = new Intent(PayActivity.this, CouponActivity.class);
			// CouponActivity receives the undiscounted total and the current payment type; its
			// choice comes back under result code 101.
			intent.putExtra("totalPrice", calcCartTotalPrice());
			intent.putExtra("payType", payType);
			startActivityForResult(intent, 202);
			overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
			break;
		case R.id.tv_cancel_use:
			//取消使用
			if (coupons != null) {
				cancelCoupons();
			}
			break;
		default:
			
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The row position is stored directly as the payment type.
		payType = position;
		// Choosing cash drops any selected coupon, and the text set next overwrites the prompt
		// that cancelCoupons just wrote.
		if (payType == CASH) {
			if (coupons != null) {
				cancelCoupons();
				tv_coupons.setText("现金支付不支持优惠券");
			}

		}
		// Redraws the rows so convert moves the tick to the new payType.
		payAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * 计算总金额
	 * @return
	 */
	public double calcCartTotalPrice() {
		// Sums buy times price for every cart item with DoubleUtils, e.g. buy 2 at 3.5 plus buy 1
		// at 10 gives 17.0; an empty cart returns 0.
		double total = 0;
		if (GlobalVarUtil.ShoppingCart.size() > 0) {
			for (Goods good : GlobalVarUtil.ShoppingCart) {
				total = DoubleUtils.add(total,DoubleUtils.mul(good.getBuy(),good.getPrice()));

			}
		}
		return total;
	}

	private double totalPrice;
	/**
	 * 计算实际的总金额
	 * @return
	 */
	public double getTotalPrice(){
		// Returns the cached discounted total; it is not recomputed from the cart here.
		return totalPrice;

	}
	
	/**
	 * 优惠的金额
	 */
	
	public double getTotalFree() {
		return totalFree;
	}

	private Gson gson;

	/**
	 * 锁定订单
	 */
	private void pay() {
		// The dialog is shown before validation, so every early return below calls cancel() to
		// hide it again.
		dialog.show();
		ArrayList<CheckRecipe> list_recipe = new ArrayList<CheckRecipe>();
		if (GlobalVarUtil.ShoppingCart.size() > 0) {
			for (Goods go : GlobalVarUtil.ShoppingCart) {
				// Each cart item becomes an (id, buy, price) entry; Gson turns the list into the
				// recipeList JSON string.
				list_recipe.add(new CheckRecipe(go.id, go.buy,go.price));
			}

			recipeList = gson.toJson(list_recipe);

			final String deviceId = MySharedPreferences.getStringValue(myContext, "CurDeviceId");
			final String userId = MySharedPreferences.getStringValue(myContext, "UserId");
			orderNo = getIntent().getStringExtra("orderNo");
			//判断参数
			if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(orderNo)
					|| TextUtils.isEmpty(deviceId)) {
				LogUtils.i("参数为空");
				cancel();
				return;
			}

			// A delivery date on deliver is required as well as the chosen slot.
			if (TextUtils.isEmpty(deliveryTime) || TextUtils.isEmpty(timeNode) || TextUtils.isEmpty(deliver.deliverDt)) {
				ToastUtils.showShortToast("请选择配送时间");
				cancel();
				return;
			}


			if (payType == -1) {
				ToastUtils.showShortToast("请选择支付方式");
				cancel();
				return;
			}

			//访问网络，锁定订单，锁定库存
			lockOrder.setTotalPrice(String.valueOf(getTotalPrice()));//实际的总价
			lockOrder.setTotalFree(String.valueOf(getTotalFree()));//优惠的金额
			lockOrder.setDeviceId(deviceId);
			lockOrder.setRecipeList(recipeList);
			lockOrder.setUserId(userId);
			lockOrder.setOrderNo(orderNo);
			lockOrder.setDevilerTime(deliveryTime);
			lockOrder.setDevilerNode(timeNode);
			lockOrder.setDevilerDt(deliver.deliverDt);
			lockOrder.setPayType(String.valueOf(payType));
			stringRequest = new MyStringRequest(Request.Method.POST,"http://shop.example:8070/app/order/saveOrder", new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						parseData(response);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						dialog.dismiss();
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dialog.dismiss();
					ToastUtils.showShortToast(R.string.network_err);
				}
			}, lockOrder);
			// 3-second timeout, one retry, no backoff growth.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 0.0f));
			stringRequest.setTag("lockOrder");
			requestQueue.add(stringRequest);

		} else {
			// An empty cart only hides the loading dialog, with no message.
			cancel();
		}
	}


	/**
	 * 解析锁定订单的返回结果，code为0或9时继续支付，否则提示错误
	 * @param responseData
	 * @throws UnsupportedEncodingException 
	 */
	private synchronized void parseData(String responseData) throws UnsupportedEncodingException {
		if(!TextUtils.isEmpty(responseData)){
			try {
				JSONObject obj = new JSONObject(responseData);
				String msg = obj.getString("msg");
				if (obj != null && obj.getInt("code") == 0) {
					nomarlSwitchPay(obj, msg);
				}else if(obj != null && 9 == obj.getInt("code")){
					nomarlSwitchPay(obj, msg);
				}else if(obj != null && 15 == obj.getInt("code")){//订单已经支付
					ViewUtil.showToast(myContext, R.string.order_is_payed);
					dialog.dismiss();
				}else if(obj != null && 1 == obj.getInt("code")){
					dialog.dismiss();
					ViewUtil.showToast(myContext, msg);
				}else if(obj != null && 6 == obj.getInt("code")){
					dialog.dismiss();
					ViewUtil.showToast(myContext, msg);
				}else if(obj != null && 12 == obj.getInt("code")){
					dialog.dismiss();
					ViewUtil.showToast(myContext, msg);
				}else if(obj != null && 5 == obj.getInt("code")){
					dialog.dismiss();
					ViewUtil.showToast(myContext, msg);
				}else{
					dialog.dismiss();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				dialog.dismiss();
				ToastUtils.showShortToast(R.string.network_err);
			}

		}

	}

	/**
	 * 处理普通的支付
	 */
	private void nomarlSwitchPay(JSONObject obj,String msg){
		// Branches on payType and the discounted total. For Alipay with a positive total, the
		// response's "sign" string goes to PayRunnable. A zero total under Alipay or WeChat counts
		// as paid straight away. Cash with a positive total counts as paid without any further
		// call.
		try {
			switch (payType) {
			case ALIPAY:
				praPayType = payType;
				if (getTotalPrice()>0) {
					String sign = obj.getString("sign");

					PayRunnable runnable = new PayRunnable(sign);
					//在线程池中执行支付任务
					ThreadManager.getLongPool().execute(runnable);
				}else if(getTotalPrice() == 0){
					ToastUtils.showShortToast(msg);
					goToShare();
				}else{
					LogUtils.i("支付宝支付为负数");
				}
				break;
			case CASH://现金支付
				praPayType = payType;
				if (getTotalPrice()>0) {
					ToastUtils.showShortToast("支付成功");
					//清除购物车
					goToShare();
				}else if(getTotalPrice() == 0){
					LogUtils.i("现金支付为0");
				}else{
					LogUtils.i("现金支付为负数");
				}
				break;
			case WXPAY:
				praPayType = payType;
				if (getTotalPrice()>0){
					// The request is sent only when the installed WeChat app reports an API level
					// at least this constant; otherwise a message appears and the loading dialog
					// closes.
					boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
					if (isPaySupported) {
						toWXPay(obj);
					}else{
						ViewUtil.showToast(myContext, R.string.no_support_wxpay);
						dialog.dismiss();
					}
				}else if(getTotalPrice() == 0){
					ToastUtils.showShortToast("支付成功");
					goToShare();
				}else{
					LogUtils.i("微信支付为负数");
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			// Any failure here, such as a missing "sign" key, hides the loading dialog.
			e.printStackTrace();
			dialog.dismiss();
		}
	}

	private String recipeList;

	/**
	 * Joins cart item names with commas and no trailing comma ("A,B,C") and cuts the result to its
	 * first 512 characters; returns null when the cart is null or empty.
	 */
	public String getOrderDesc() {
		String orderDesc = null;
		StringBuffer sb = new StringBuffer();
		if (GlobalVarUtil.ShoppingCart != null && GlobalVarUtil.ShoppingCart.size() > 0) {
			for (int i = 0; i < GlobalVarUtil.ShoppingCart.size(); i++) {
				if (GlobalVarUtil.ShoppingCart.size() == 1) {
					sb.append(GlobalVarUtil.ShoppingCart.get(i).name);
				} else {
					if (i == GlobalVarUtil.ShoppingCart.size() - 1) {
						sb.append(GlobalVarUtil.ShoppingCart.get(i).name);
					} else {
						sb.append(GlobalVarUtil.ShoppingCart.get(i).name + ",");
					}
				}
			}

			String s = sb.toString();
			if (s.length() >= 512) {
				orderDesc = s.substring(0, 512);
			} else {
				orderDesc = s;
			}
			return orderDesc;
		}
		return orderDesc;
	}

	/**
	 * Created as a field, so it is bound to the thread that builds the activity. PayRunnable uses
	 * it to bring the Alipay result back from the pool thread, and every message ends with
	 * cancel() hiding the loading dialog.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:// 支付标示

				// PayResult parses the raw SDK string; only its status field decides the branch
				// below.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {

					goToShare();
				} else if(TextUtils.equals(resultStatus, "8000")){
					UIUtils.showToastSafe("支付结果确认中");
				} else {
					LogUtils.i("交易失败码"+resultStatus);

					UIUtils.showToastSafe("支付取消");
				}

				break;
			case SDK_CHECK_FLAG:// 检查标志
				Toast.makeText(myActivity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}

			cancel();
		}


	};

	private PayBroadcast payReciver;
	@Override
	public void onDestroy() {
		// Cancels every queued request tagged with this activity when either request is still
		// live.
		if((stringRequest != null && !stringRequest.isCanceled()) || (signRequest != null && !signRequest.isCanceled())){
			requestQueue.cancelAll(PayActivity.this);
		}

		if (timeDialog != null && timeDialog.isShowing()) {
			timeDialog.dismiss();
			timeDialog = null;
		}
		// Unregistering pairs with registerBro in onCreate.
		if (payReciver != null) {
			unregisterReceiver(payReciver);
		}
		if (list_time != null) {
			list_time.clear();
		}
		deliver = null;
		adapter = null;

		super.onDestroy();
	}


	/**
	 * Toggles the time dialog; it does nothing when selectTime built no dialog because there were
	 * no delivery times.
	 */
	public void dialog(View v) {

		if (timeDialog != null) {
			if (timeDialog.isShowing()) {
				timeDialog.dismiss();
			} else {
				timeDialog.show();
			}
		}
	}


	private View dialogm() {
		return View.inflate(getApplicationContext(), R.layout.wheelcity_cities_layout, null);
	}


	/**
	 * Builds the time picker. The slot flagged isdefault "1" becomes the initial choice and is
	 * posted to uIHandler to update the label. The time wheel lists every slot in list_time order,
	 * so a wheel index maps back to the same entry when the user saves. The day wheel has one
	 * entry holding deliverDt. With no slots, timeDialog stays null and pay() asks for a time.
	 */
	private void selectTime(){
		list_time = deliver.getDeliverTimes();
		String deliverDt = deliver.getDeliverDt();
		if (list_time != null && list_time.size() > 0) {

			final String[] times = new String[list_time.size()];
			final String[] days = new String[1];
			if (!TextUtils.isEmpty(deliverDt)) {
				days[0] = deliverDt;
			}

			// If no slot is flagged, the wheel starts on index 0, but deliveryTime stays empty
			// until the user presses save.
			int def_index = 0;
			for (int i = 0; i < list_time.size(); i++) {
				if("1".equals(list_time.get(i).isdefault)){
					deliveryTime = list_time.get(i).deliveryTime;
					timeNode = list_time.get(i).timeNode;
					def_index = i;
					HandlerUtil.sentMessage(uIHandler, 0, list_time.get(i).deliveryTime);
					break;
				}
			}

			for (int i = 0; i < list_time.size(); i++) {
				times[i] = list_time.get(i).deliveryTime;
			}
			View contentView = dialogm();
			final WheelView day = (WheelView) contentView.findViewById(R.id.day);
			final WheelView time = (WheelView) contentView.findViewById(R.id.time);

			ArrayWheelAdapter<String> timeAdapter = new ArrayWheelAdapter<String>(getApplicationContext(), times);
			timeAdapter.setTextSize(19);
			time.setViewAdapter(timeAdapter);
			time.setCurrentItem(def_index);


			ArrayWheelAdapter<String> dayAdapter = new ArrayWheelAdapter<String>(getApplicationContext(), days);
			dayAdapter.setTextSize(19);
			day.setViewAdapter(dayAdapter);

			timeDialog = new MyAlertDialog(this).builder().setTitle("选择配送时间").setView(contentView)
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
			timeDialog.setPositiveButton("保存", new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					int currentItem = time.getCurrentItem();
					deliveryTime = list_time.get(currentItem).deliveryTime;
					timeNode = list_time.get(currentItem).timeNode;
					HandlerUtil.sentMessage(uIHandler, 0,
							list_time.get(currentItem).deliveryTime);
				}
			});
		}
	}

	/**
	 * Sets the label to deliverDt plus the posted time. The isEmpty test checks the Message's
	 * string form, so the placeholder text appears only when building the label throws, for
	 * example after onDestroy has set deliver to null.
	 */
	private Handler uIHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				tv_time.setText(TextUtils.isEmpty(msg + "") ? "请选择配送时间" : deliver.deliverDt+"   "+msg.obj);
			} catch (Exception e) {
				tv_time.setText("请选择配送时间");
			}

		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 101, a returned coupon, is handled; the request code is not checked.
		switch (resultCode) {
		case 101:// 选中的优惠券
			coupons = (Coupons) data.getSerializableExtra("coupons");
			if (coupons != null) {
				tv_use.setVisibility(View.GONE);
				tv_cancel_use.setVisibility(View.VISIBLE);
				tv_coupons.setText("已选择：" + coupons.getName());
				// Stores the coupon id for the next pay() request.
				lockOrder.setCouponsId(coupons.getId());

				// couType decides the discount. Type 1 removes the unit price of the cart item
				// whose id equals conditionsOfUse. Types 2 and 3 subtract freeMoney. Type 4
				// removes the highest unit price in the cart. Every branch starts from the
				// undiscounted cart total, so a new coupon replaces the old one.
				switch (coupons.getCouType()) {
				case 1:
					if (GlobalVarUtil.ShoppingCart != null && GlobalVarUtil.ShoppingCart.size() > 0) {
						for (Goods goods : GlobalVarUtil.ShoppingCart) {
							if (goods.getId().equals(coupons.getConditionsOfUse())) {

								// Example: cart total 30 and matched item price 9 gives totalPrice
								// 21.
								totalPrice = DoubleUtils.sub(calcCartTotalPrice(), goods.getPrice());
								totalFree = DoubleUtils.add(getIntent().getDoubleExtra("totalFree", totalPrice), goods.getPrice());
								break;
							}

						}
					}
					break;
				case 2:
					totalPrice = DoubleUtils.sub(calcCartTotalPrice(), coupons.getFreeMoney());
					//优惠的金额
					totalFree = DoubleUtils.add(getIntent().getDoubleExtra("totalFree", totalFree), coupons.getFreeMoney());
					break;
				case 3:
					totalPrice = DoubleUtils.sub(calcCartTotalPrice(), coupons.getFreeMoney());
					//优惠的金额
					totalFree = DoubleUtils.add(getIntent().getDoubleExtra("totalFree", totalFree), coupons.getFreeMoney());
					break;
				case 4://抵值最高
					List<Double> list = new ArrayList<Double>();;
					if (GlobalVarUtil.ShoppingCart != null && GlobalVarUtil.ShoppingCart.size() > 0) {

						for (Goods goods : GlobalVarUtil.ShoppingCart) {
							double tempPrice = goods.price;
							list.add(tempPrice);
						}
					}

					// Example: unit prices 12 and 8, one of each, total 20; 12 is removed, leaving
					// 8.
					Double maxprice = Collections.max(list);

					totalPrice = DoubleUtils.sub(calcCartTotalPrice(), maxprice);
					//优惠的金额
					totalFree = DoubleUtils.add(getIntent().getDoubleExtra("totalFree", totalFree), maxprice);
					break;

				default:
					break;
				}

				// Clamps the price at zero: total 4 with freeMoney 5 gives -1, shown as 0, while
				// totalFree still includes the full 5.
				if (getTotalPrice() < 0) {
					totalPrice = 0;
				}
				tv_total_price.setText("￥"+getTotalPrice());
				// The display text follows getType(), which is separate from getCouType used for
				// the amount.
				int type = coupons.getType();
				tv_coupons_free.setVisibility(View.VISIBLE);
				switch (type) {
				case 1:
					tv_coupons_free.setText("送餐一份");
					break;
				case 2:
					tv_coupons_free.setText("已优惠"+FloatUtils.DeleteFloatZero(totalFree)+"元");
					break;
				case 3:
					tv_coupons_free.setText("已优惠"+FloatUtils.DeleteFloatZero(totalFree)+"元");
					break;
				default:
					break;
				}

			}else{
				// With no coupon returned, the prompt and the "unused" label come back.
				tv_coupons.setText("选择可以使用的优惠卷");
				tv_use.setVisibility(View.VISIBLE);
				tv_use.setText("未使用");

			}



			break;

		default:
			break;
		}
	}

	/**
	 * Restores the undiscounted cart total and the intent's base discount, and blanks couponsId so
	 * getParams sends an empty id.
	 */
	public void cancelCoupons(){
		coupons = null;
		lockOrder.setCouponsId("");
		tv_coupons.setText("选择可以使用的优惠卷");
		tv_use.setText("未使用");
		//计算总价格
		totalPrice = calcCartTotalPrice();
		//优惠的金额
		totalFree = getIntent().getDoubleExtra("totalFree", totalFree);
		tv_total_price.setText("￥"+totalPrice);
		tv_use.setVisibility(View.VISIBLE);
		tv_coupons_free.setVisibility(View.GONE);
		tv_cancel_use.setVisibility(View.GONE);
	}

	public void cancel() {
		// Dismisses only when the dialog is showing, so any exit path can call this even if it is
		// already hidden.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void goToShare() {

		// 清除购物车
		GlobalVarUtil.ShoppingCart.clear();

		Intent toOrderIntent = new Intent(PayActivity.this, MyOrderActivity.class);
		// CLEAR_TOP removes the activities above an existing MyOrderActivity; the fromWhere extra
		// tells it the caller.
		toOrderIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		toOrderIntent.putExtra("fromWhere", PayActivity.class.getSimpleName());
		startActivity(toOrderIntent);

	}

	//支付按钮，防止重复点击；现金支付时先确认
	class NoDoubleClick extends NoDoubleClickListener{

		@Override
		public void onNoClick(View v) {
			// Non-cash payments start at once; cash first asks for confirmation, and only "yes"
			// calls pay().
			if(payType != CASH){
				pay();
			}else{

				new SelectMessageDialog(){
					@Override
					public void yesOnClickListener() {
						pay();
					}

					@Override
					public void noOnClickListener() {

					}

				}.showDialog(myContext,"支付","是否现金支付？",false);
			}
		}
	}

	class PayAdapter extends CommonAdapter<Pay> {

		public PayAdapter(Context context, List<Pay> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, Pay item) {
			helper.setText(R.id.tv_pay_name, item.name);
			helper.setImageResource(R.id.iv_icon, item.icon);
			// The tick image marks the row whose position equals payType; the divider is hidden on
			// the last row.
			helper.getView(R.id.iv_select).setBackgroundResource(payType == helper.getPosition()?R.drawable.tick_press:R.drawable.tick);
			helper.getView(R.id.line).setVisibility(helper.getPosition()==list.size()-1?View.GONE:View.VISIBLE);
		}

	}

	private IWXAPI api;
	/**
	 * 注册微信支付
	 */
	private void rigWXApi(){
		// Registers with WeChat before any PayReq is sent.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");

	}


	/**
	 * These values match the row positions added in initView.
	 */
	private final int ALIPAY = 0;
	private final int CASH = 1;
	private final int WXPAY = 2;


	/**
	 * 微信支付
	 */
	private void toWXPay(JSONObject json) {
		try{
			// Expects "sign" to be a nested object holding the prepay fields; a missing key throws
			// and is shown in a toast.
			JSONObject jsonObject = json.getJSONObject("sign");
				if(null != jsonObject){
					PayReq req = new PayReq();
					//应用的APPID
					req.appId		= "YOUR_WX_APP_ID";
					//微信支付的商户号
					req.partnerId	= "YOUR_WX_PARTNER_ID";
					//预支付订单号
					req.prepayId	= jsonObject.getString("prepayid");
					//随机字符串
					req.nonceStr	= jsonObject.getString("noncestr");
					//系统时间戳
					req.timeStamp	= jsonObject.getString("timestamp");
					//扩展字段
					req.packageValue= jsonObject.getString("package");
					//签名
					req.sign		= jsonObject.getString("sign");
					req.extData	= "app data"; // optional
					// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
					api.sendReq(req);
				}else{
					Toast.makeText(PayActivity.this, "返回错误" + json.getString("msg"), Toast.LENGTH_SHORT).show();
				}
		}catch(Exception e){
			Log.e("TASK_GET_TOKEN", "异常：" + e.getMessage());
			Toast.makeText(PayActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}



	/**
	 * 锁定订单的请求
	 */
	class MyStringRequest extends StringRequest{

		/**
		 * Holds a reference to the shared order, so its fields are read when Volley asks for
		 * params, not when the request is built.
		 */
		OrderInfo lockOrder;
		public MyStringRequest(int method, String url, Response.Listener<String> listener,Response.ErrorListener errorListener, OrderInfo lockOrder) {
			super(method, url, listener, errorListener);
			this.lockOrder = lockOrder;
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId",lockOrder.userId);
			map.put("deviceId",lockOrder.deviceId);
			map.put("recipeList",lockOrder.recipeList);
			map.put("totalPrice", lockOrder.totalPrice);
			map.put("orderNo",lockOrder.orderNo);
			map.put("devilerNode", lockOrder.devilerNode);
			map.put("devilerDt", lockOrder.devilerDt);
			map.put("devilerTime", lockOrder.devilerTime);
			map.put("payType", lockOrder.payType);
			map.put("totalFree", lockOrder.totalFree);
			if(!TextUtils.isEmpty(lockOrder.couponsId)){
				map.put("couponsId", lockOrder.couponsId);
			}else{
				map.put("couponsId", "");
			}
			LogUtils.i(lockOrder.toString());
			return map;
		}

	}


	/**
	 * Posts a cancelPay request with orderNo as out_trade_no. A code of 0 shows a failure toast,
	 * and every response path hides the loading dialog. cancel() also runs right after the request
	 * is queued.
	 */
	private void payFailed(){
		StringRequest request = new StringRequest(Request.Method.POST,"http://shop.example:8070/app/pay/cancelPay", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				try {
					if(!TextUtils.isEmpty(response)){
						JSONObject obj = new JSONObject(response);
						int code = obj.getInt("code");
						switch (code) {
							case 0:
								UIUtils.showToastSafe("支付失败");
							default:
								break;
						}
						cancel();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					cancel();
				}



			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				cancel();
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> map = new HashMap<String,String>();
				map.put("out_trade_no", orderNo);
				return map;
			}
		};
		stringRequest.setTag("caclOrder");
		requestQueue.add(request);
		cancel();
	}


	/**
	 * Sends the same cancelPay request but never touches the loading dialog, and ignores network
	 * errors.
	 */
	private void payFailed2(){
		StringRequest request = new StringRequest(Request.Method.POST, "http://shop.example:8070/app/pay/cancelPay", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				try {
					if(!TextUtils.isEmpty(response)){
						JSONObject obj = new JSONObject(response);
						int code = obj.getInt("code");
						switch (code) {
							case 0:
								UIUtils.showToastSafe("支付失败");
							default:
								break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}



			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> map = new HashMap<String,String>();
				map.put("out_trade_no", orderNo);
				return map;
			}
		};
		stringRequest.setTag("caclOrder");
		requestQueue.add(request);
	}

	/**
	 * 支付的广播
	 */
	class PayBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context bContext, Intent bIntent) {
			String action = bIntent.getAction().toString();
			// Either action only hides the loading dialog; nothing else in the order state
			// changes.
			if (action != null && (action.equals("WX_PAY_FAILED")||action.equals("CANCEL_LOGIN_WX"))) {
				cancel();
			}

		}

	}

	private void registerBro(){
		// Listens for the two WeChat result actions; onDestroy unregisters the receiver.
		payReciver = new PayBroadcast();
		IntentFilter infi = new IntentFilter();
		infi.addAction("WX_PAY_FAILED");
		infi.addAction("CANCEL_LOGIN_WX");
		registerReceiver(payReciver, infi);
	}


	/**
	 * Runs on the long pool because PayTask.pay blocks until the Alipay flow ends; the result
	 * string is handed to mHandler as SDK_PAY_FLAG for handling on the handler's thread.
	 */
	class PayRunnable implements Runnable {
		String payInfo;
		public PayRunnable(String payInfo) {
			this.payInfo = payInfo;
		}

		@Override
		public void run() {
			//先创建一个支付宝的支付任务  参数myActivity  当前的activity
			PayTask alipay = new PayTask(myActivity);

			String result = alipay.pay(payInfo);

			Message msg = new Message();
			msg.what = SDK_PAY_FLAG;
			msg.obj = result;

			mHandler.sendMessage(msg);
		}

	}


}
