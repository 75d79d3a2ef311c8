/*
 * Shows the result screen for a paid order and lets the user check, cancel, draw a lottery or
 * return to the order list. onCreate reads the caller's name from the "fromWhere" extra, and only
 * for PayActivity or GoPayActivity takes the OrderInfo extra that supplies orderId, orderNo and
 * the lottery button's first visibility. Each onResume asks VolleyManager for the paid-result
 * content, passing the shared PayResultHandler. showOrderDetail, reached through the static
 * refreshOrderView, renders the static orderDetail field, which this class reads but never
 * assigns. The static accessors hand private fields to the helper classes that are built with this
 * activity.
 */
package com.meltavio.cook.activity.myorders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.meltavio.cook.MyApplication;
import com.meltavio.cook.R;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.activity.shopping.GoPayActivity;
import com.meltavio.cook.activity.shopping.PayActivity;
import com.meltavio.cook.business.UrlManager;
import com.meltavio.cook.business.VolleyManager;
import com.meltavio.cook.mode.OrderDetail;
import com.meltavio.cook.mode.OrderInfo;
import com.meltavio.cook.mode.RecipeSimple;
import com.meltavio.cook.util.CommonUtil;
import com.meltavio.cook.util.LogUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.ViewUtil;
import com.meltavio.cook.view.CircularProgress;
import com.meltavio.cook.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.PayTipLayoutClickListener;
import unnamed.CancelOrderDialog;
import unnamed.RetryDialog;
import unnamed.LuckyResponseListener;
import unnamed.LuckyErrorListener;
import unnamed.OrderCheckTask;
import unnamed.OrderRecipeAdapter;
import unnamed.LuckyRequest;
import unnamed.PayResultHandler;

public class OrderPayResultActivity extends BaseActivity implements View.OnClickListener
{
    private LinearLayout titleBackLayout;
    private Button backButton;
    private TextView payTipView;
	private TextView titleView;
	
	private Context activityContext;
	private TextView deliveryTimeView;
	private Button checkButton;
	private Button lotteryButton;
	private Button cancelOrderButton;
	private MyListView recipeListView;
	private TextView needPayView;
	private TextView totalFreeView;
	private TextView orderNoView;
	private TextView orderDtView;
	private TextView payTypeView;
	private TextView userNameView;
	private TextView userTelView;
	private TextView addressView;
	private Dialog tipDialog;
	/**
	 * Static, so one value is shared by every instance of this screen; showOrderDetail only reads
	 * it and expects it to be set before refreshOrderView is called.
	 */
	public static OrderDetail orderDetail;
	
	private View tipDialogView;
	private TextView tipTitleView;
	private TextView tipContentView;
	private LinearLayout tipLayout;
	private String fromWhere;
	private OrderInfo orderInfo;
	private String orderId;
	private String orderNo;
	private RequestQueue requestQueue;
	private String userId;
	private CircularProgress progressView;
	private OrderRecipeAdapter recipeAdapter;
	/**
	 * The same handler goes to VolleyManager in onResume and is cleared in onDestroy, so no
	 * callback queued on it runs after the screen is gone.
	 */
	private PayResultHandler handler = new PayResultHandler(this); 
	
	private List<RecipeSimple> recipeList = new ArrayList<RecipeSimple>();
	
	/**
	 * These static accessors let classes that receive this activity, such as the handler, task,
	 * dialogs and listeners, reach its private fields.
	 */
	public static Context getMyContext(OrderPayResultActivity activity )
	{
		return activity.myContext;
	}
	public static Context getActivityContext(OrderPayResultActivity activity )
	{
		return activity.activityContext;
	}
	public static Button getLotteryButton(OrderPayResultActivity activity )
	{
		return activity.lotteryButton;
	}
	
	public static PayResultHandler getHandler(OrderPayResultActivity activity)
	{
		return activity.handler;
	}
	public static OrderInfo getOrderInfo(OrderPayResultActivity activity )
	{
		return activity.orderInfo;
	}
	public static String getOrderId(OrderPayResultActivity activity )
	 {
		 return activity.orderId;
	 }
	public static String getOrderNo(OrderPayResultActivity activity )
	{
		return activity.orderNo;
	}
	/**
	 * Returns the live list that the adapter shows, not a copy, so changes made through it appear
	 * after the next notifyDataSetChanged.
	 */
	public static List getRecipeList(OrderPayResultActivity activity )
	{
		 return activity.recipeList;
	}
	public static CircularProgress getProgressView(OrderPayResultActivity activity )
	{
		 return activity.progressView;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result_layout);
		MyApplication.getInstance().addActivity(this);
		activityContext = this;
		init();
		userId = MySharedPreferences.getStringValue(activityContext, "UserId");
		requestQueue = MyApplication.getInstance().getVolleyRequest();
		
		initData();
		// When the key is absent, fromWhere stays null and the branch below is skipped.
		if(getIntent().getExtras().containsKey("fromWhere"))
		{
			fromWhere = getIntent().getExtras().getString("fromWhere").toString();
		}
		
		//if source from PayActivity or GoPayActivity
		if(fromWhere!=null && (fromWhere.equals(PayActivity.class.getSimpleName())||fromWhere.equals(GoPayActivity.class.getSimpleName())))
		{
			// Only this path assigns orderInfo, orderId and orderNo; onResume sends orderId in its
			// request and the lottery click posts orderInfo.
			orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
			orderId = orderInfo.getOrderId();
			orderNo = orderInfo.getOrderNo();
			// A payType of "1" hides the lottery button and any other value shows it;
			// showOrderDetail may later override this from orderDetail.
			if("1".equals(orderInfo.payType))
			{
				lotteryButton.setVisibility(View.GONE);
			}
			else if(!"1".equals(orderInfo.payType))
			{
				lotteryButton.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	@Override
	public void initView()
	{
		titleBackLayout = (LinearLayout)this.findViewById(R.id.title_back_layout);
        backButton = (Button)this.findViewById(R.id.back_btn);
        titleBackLayout.setVisibility(View.GONE);
        payTipView = (TextView)this.findViewById(R.id.pay_tip);
        payTipView.setText(R.string.pay_result_string);
        payTipView.setVisibility(View.VISIBLE);
        titleView = (TextView)this.findViewById(R.id.title_text);
        titleView.setText(R.string.back_text);
        deliveryTimeView = (TextView)this.findViewById(R.id.delivery_time);
        
        checkButton = (Button)this.findViewById(R.id.btn_order_check);
        lotteryButton = (Button)this.findViewById(R.id.btn_order_lottery);
        recipeListView = (MyListView)this.findViewById(R.id.orderdetail_lv);
        needPayView = (TextView)this.findViewById(R.id.order_pay_information_need_pay_tv);
        totalFreeView = (TextView)this.findViewById(R.id.order_pay_information_totalfree_tv);
        orderNoView = (TextView)this.findViewById(R.id.order_detail_orderno_tv);
        orderDtView = (TextView)this.findViewById(R.id.order_detail_orderdt_tv);
        payTypeView = (TextView)this.findViewById(R.id.order_detail_paytype_tv);
        userNameView = (TextView)this.findViewById(R.id.order_detail_username_tv);
        userTelView = (TextView)this.findViewById(R.id.order_detail_usertel_tv);
        addressView = (TextView)this.findViewById(R.id.order_detail_address_tv);
        progressView = (CircularProgress)this.findViewById(R.id.progress_bar);
        cancelOrderButton = (Button)this.findViewById(R.id.btn_order_cancel);
	}
	
	@Override
	public void bindEvent() 
	{
		titleBackLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
		payTipView.setOnClickListener(this);
		checkButton.setOnClickListener(this);
		lotteryButton.setOnClickListener(this);
		cancelOrderButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() 
	{
		// This runs on every resume, so the result is fetched again whenever the user comes back
		// to this screen; without a network only a toast is shown.
		if(CommonUtil.isNetworkAvailable(activityContext))
		{
			try
			{
				progressView.setVisibility(View.VISIBLE);
				VolleyManager.getInstance().getPayResultCon(orderId,handler,UrlManager.GET_PAYED_RESULT_CONTENT);
			}
			catch(Exception e)
			{
				// Only a thrown exception hides the progress view here; a request that is sent
				// leaves it visible.
				progressView.setVisibility(View.GONE);
				e.printStackTrace();
			}
		}
		else
		{
			ViewUtil.showToast(activityContext, R.string.network_error);
		}
		super.onResume();
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.title_back_layout:
		case R.id.back_btn:
			goToMyOrders();
			break;
		case R.id.btn_order_check:
			if(CommonUtil.isNetworkAvailable(activityContext))
			{
				// The task is started with an empty parameter array.
				new OrderCheckTask(this).execute(new String[0]);
			}
			else
			{
				showRetryDialog();
			}
			break;
		case R.id.btn_order_lottery:
			toChouJiang(orderInfo);
			break;
		case R.id.btn_order_cancel:
			showCancelOrderDialog();
			break;
		case R.id.pay_tip:
			// The stored flag makes the tip dialog a one-time event: the first tap stores "1" and
			// shows the dialog, and every later tap goes straight to the order list.
			if(MySharedPreferences.getStringValue(activityContext, "isFirstPay").equals("1"))
			{
				goToMyOrders();
			}
			else
			{
				MySharedPreferences.setString(activityContext, "isFirstPay", "1");
				tipDialog = new Dialog(activityContext);
		    	tipDialogView = LayoutInflater.from(activityContext).inflate(R.layout.tips_pay_success_layout, null);
		    	tipTitleView =(TextView)tipDialogView.findViewById(R.id.prompt_tv);
		    	tipContentView = (TextView)tipDialogView.findViewById(R.id.submit_msg);
		    	tipLayout = (LinearLayout)tipDialogView.findViewById(R.id.first_tip_top_layout);
		    	tipLayout.setOnClickListener(new PayTipLayoutClickListener(this));
		    	tipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    	tipDialog.setContentView(tipDialogView);
		    	tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		    	
		    	// The dialog is five sixths of the display width; multiplying before dividing
		    	// keeps integer precision, for example 1080 * 5 / 6 = 900.
		    	int windowWidth = ((Activity) activityContext).getWindowManager().getDefaultDisplay().getWidth();
		    	int dialogWidth = windowWidth*5/6;
		    	LayoutParams params = tipDialog.getWindow().getAttributes();
		    	params.width = dialogWidth;
				params.height = LayoutParams.WRAP_CONTENT;
				tipDialog.getWindow().setAttributes(params);
				
				tipDialog.show();
			}
			
			break;
		default:
			break;
		}
	}
	
	
	private void showCancelOrderDialog()
	{
		new CancelOrderDialog(this).showDialogForOrder(OrderPayResultActivity.this, "订单取消提示", "是否取消订单", false);
	}
	private void initData() 
	{
		
	}
	

	/**
	 * Static bridge so helper classes can trigger the private navigation to the order list.
	 */
	public static void backToMyOrders(OrderPayResultActivity activity)
	{
		activity.goToMyOrders();
	}
	/**
	 * The extra tells MyOrderActivity2 which screen opened it, and finish removes this screen from
	 * the back stack before the slide transition is applied.
	 */
	private void goToMyOrders()
	{
		Intent intent = new Intent(OrderPayResultActivity.this,MyOrderActivity2.class);
		intent.putExtra("fromWhere", OrderPayResultActivity.class.getSimpleName());
		startActivity(intent);
		OrderPayResultActivity.this.finish();
		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
	}
	private void showRetryDialog()
	{
		new RetryDialog(this).showDialog(activityContext, "提示", "网络不给力，是否重试？", false);
	}
	
	public void toChouJiang(OrderInfo info) 
	{
		// The progress view is shown before the request is queued, and the request carries the
		// orderInfo that onCreate set.
		progressView.setVisibility(View.VISIBLE);
		requestQueue.add(new LuckyRequest(this, Request.Method.POST, UrlManager.GET_APP_LUCKY_URL,
				new LuckyResponseListener(this), new LuckyErrorListener(this), info));
	}
	
	/**
	 * Left empty, so the system back key does nothing and the user must leave through the
	 * on-screen controls.
	 */
	@Override
	public void onBackPressed()
	{
	}
	
	@Override
	protected void onDestroy() 
	{
		// A null token removes every pending callback and message of this handler.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	public static void refreshOrderView(OrderPayResultActivity activity)
	{
		 activity.showOrderDetail();
	}
	private void showOrderDetail()
	{
			// Clearing and refilling keeps the same list instance, which is the one the adapter
			// was built with.
			if(orderDetail!=null)
			{
				recipeList.clear();
				recipeList.addAll(orderDetail.getRecipeList());
			}
			LogUtil.d("devuser", "orderDetail============>"+ orderDetail.toString());
			deliveryTimeView.setText(orderDetail.getDeDt());
			totalFreeView.setText("￥"+orderDetail.getTotalFree());
			needPayView.setText("￥"+orderDetail.getNeedPay());
			orderNoView.setText(orderDetail.getOrderNo());
			orderDtView.setText(orderDetail.getOrderDt());
			// Pay types 0 to 3 each map to a fixed label; any other value leaves the previous text
			// in place.
			if(orderDetail.getPayType() == 0)
			{
				payTypeView.setText("支付宝支付");
			}
			else if(orderDetail.getPayType() ==1)
			{
				payTypeView.setText("现金支付");
			}
			else if(orderDetail.getPayType() ==2)
			{
				payTypeView.setText("微信支付");
			}
			else if(orderDetail.getPayType() ==3)
			{
				payTypeView.setText("在线支付");
			}
			userNameView.setText(orderDetail.getUserName().toString());
			userTelView.setText(orderDetail.getUserTel().toString());
			addressView.setText(orderDetail.getAddress().toString());
			// Every pay type except 1 shows the lottery button; when getIslucky() is "0" it is
			// disabled with the drawn-style background and label, and any other value enables it
			// again.
			if(orderDetail.getPayType()!=1)
			{
				lotteryButton.setVisibility(View.VISIBLE);
				if(orderDetail.getIslucky().equals("0"))
				{
					lotteryButton.setBackgroundResource(R.drawable.order_did_lottery_btn_bg);
					lotteryButton.setText("已抽券");
					lotteryButton.setEnabled(false);
				}
				else 
				{
					lotteryButton.setBackgroundResource(R.drawable.order_lottery_btn_bg);
					lotteryButton.setText("抽奖");
					lotteryButton.setEnabled(true);
				}
			}
			else
			{
				lotteryButton.setVisibility(View.GONE);
			}
			
			// The first call builds the adapter around recipeList; later calls only notify it,
			// which works because recipeList is never replaced.
			if(recipeAdapter == null)
			{
				recipeAdapter = new OrderRecipeAdapter(OrderPayResultActivity.this, myContext, recipeList, R.layout.order_detail_recipe_item_view);
				recipeListView.setAdapter(recipeAdapter);
			}
			else
			{
				recipeAdapter.notifyDataSetChanged();
			}
			
			
	}
}
