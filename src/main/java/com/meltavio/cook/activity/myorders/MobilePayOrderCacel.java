/*
 * Shows the refund progress of one order in three steps. onCreate reads the user id from
 * preferences and the order id from the extras, sets up the views, and, when online, posts a
 * RefundInfoRequest built with listener objects that hold this activity. The response reaches the
 * private showRefundInfo through the static setRefundInfo, which sets the step icons, text colors
 * and times. The back key and both back controls open the order list. The detail button opens the
 * order detail. Both routes pass orderId and this class's name as fromWhere and then finish this
 * screen.
 */
package com.meltavio.cook.activity.myorders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.meltavio.cook.MyApplication;
import com.meltavio.cook.R;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.business.UrlManager;
import com.meltavio.cook.util.CommonUtil;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RefundInfoListener;
import unnamed.RefundInfoErrorListener;
import unnamed.RefundInfoRequest;

/**
 * 申请退款
 *
 */
public class MobilePayOrderCacel extends BaseActivity {
  private Context context;  
  private LinearLayout backLayout;//返回layout
  private Button backButton;
  private TextView titleView;
  private RequestQueue requestQueue;
  private String userId;
  private String orderId;
  private Button detailButton;
  
  //退款页面控件
  private TextView refundApplyTimeView,refundApplyTimeTwoView,refundOkTimeView;
  private ImageView stepIconOne,stepIconTwo,stepIconThree;
  private TextView stepLabelOne; 
	
  /**
   * Static accessor so code in other classes that holds this activity can read the private
   * orderId.
   */
  public static String getOrderId(MobilePayOrderCacel mobilePayOrderCacel) {
	return mobilePayOrderCacel.orderId;
  }
	
  @Override
  protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.mobile_pay_order_cacel);
	context = MobilePayOrderCacel.this;
	MyApplication.getInstance().addActivity(this);
	
    //网络请求
	requestQueue = MyApplication.getInstance().getVolleyRequest();
	//本地保存用户ID信息
    userId = MySharedPreferences.getStringValue(context, "UserId");
    
    init();
    if (getIntent().getExtras() != null) {
        // With extras lacking the key, orderId becomes ""; with no extras at all it stays null.
        if (getIntent().getExtras().containsKey("orderId")|| getIntent().getExtras().getString("orderId")!=null) {
  		  orderId = getIntent().getExtras().getString("orderId");
   		}else{
   			orderId="";
        }
    }
    
    //查询退款信息
    if (CommonUtil.isNetworkAvailable(context)) {
		// Offline, no request is sent: a toast shows and the step views keep their layout
		// defaults.
		getTuiKuanInfo();
	}else {
		ViewUtil.showToast(context, R.string.network_not_available);	
	}
  }
 
  /**
	 * 初始化界面布局
	 */
  @Override
  public void initView() {
	backLayout = (LinearLayout) findViewById(R.id.layout_mobile_pay_order_cacel_back);
	backButton = (Button) findViewById(R.id.button_mobile_pay_order_cacel_back);
	titleView = (TextView) findViewById(R.id.textview_mobile_pay_order_cacel_title);
	titleView.setText("申请退款");
	detailButton = (Button)findViewById(R.id.button_mobile_pay_order_cacel_order_details_btn);//查询订单详情
	stepIconOne = (ImageView)findViewById(R.id.imageview_item_share_money_order_status_step_icon_one);//退款步骤
	stepIconTwo = (ImageView)findViewById(R.id.imageview_item_share_money_order_status_step_icon_two);//退款步骤
	stepIconThree = (ImageView)findViewById(R.id.imageview_item_share_money_order_status_step_icon_three);//退款步骤
	stepLabelOne = (TextView)findViewById(R.id.textview_item_share_money_order_status_step_label_one);//退款状态中的申请退款步骤
	refundOkTimeView = (TextView)findViewById(R.id.textview_item_share_money_order_status_step_time_three);//退款时间
	refundApplyTimeView = (TextView)findViewById(R.id.textview_item_share_money_order_status_step_time_one);//申请退款时间
	refundApplyTimeTwoView = (TextView)findViewById(R.id.textview_item_share_money_order_status_step_time_two);//申请退款时间
  }
	 
  /**
	 * 绑定界面控件事件
	 */
  @Override
  public void bindEvent() {
	backLayout.setOnClickListener(this);
	backButton.setOnClickListener(this);
	detailButton.setOnClickListener(this);
  }
   
  /**
	 * 控件点击事件
	 */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
	// Both back controls do the same as the back key.
	case R.id.layout_mobile_pay_order_cacel_back:
	   openOrderList();
	   break;
	case R.id.button_mobile_pay_order_cacel_back:
	   openOrderList();
	   break;
	case R.id.button_mobile_pay_order_cacel_order_details_btn://查询订单详情
	   openOrderDetail();
	   break;
	default:
	   break;
    }
  }  
  
  //查询订单详情
  private void openOrderDetail() {
  	Intent intent = new Intent(context, MyOrderDetailActivity2.class);
  	//添加这个标志位就不会生成两个新的页面，并且把原来的页面放到最前面
  	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
  	intent.putExtra("fromWhere", MobilePayOrderCacel.class.getSimpleName().toString());
  	intent.putExtra("orderId",orderId);
	context.startActivity(intent);
	// Finishing right after the start takes this screen off the back stack, and the transition set
	// after finish animates the switch.
	finish();
	overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
  }
  
  /**
   * 查询订单的退款信息
   */
  public void getTuiKuanInfo() {
	// This method shows the progress dialog but does not hide it.
	DialogUtil.getInstance().showprogressDialog(context);
	// The request is a POST to the refund info URL, and both the success and the error listener
	// are given this activity so they can update it.
	RefundInfoRequest jsonRequest = new RefundInfoRequest(
			this,
			Method.POST,
			UrlManager.GET_TUIKUANG_INFO_URL,
			new RefundInfoListener(this),
			new RefundInfoErrorListener(this));
	requestQueue.add(jsonRequest);	
  }
  
  /**
   * Static bridge through which a response handler passes the JSON to the private showRefundInfo;
   * a JSONException from parsing is thrown on to the caller.
   */
  public static void setRefundInfo(MobilePayOrderCacel mobilePayOrderCacel, JSONObject jsonObject) throws JSONException {
	mobilePayOrderCacel.showRefundInfo(jsonObject);
  }
  
  //显示退款信息
  private void showRefundInfo(JSONObject jsonObject) throws JSONException {
      // getJSONObject throws JSONException if "orderDetail" is missing or is not an object, so
      // nothing below runs in that case.
      JSONObject orderDesJson= new JSONObject(jsonObject.getJSONObject("orderDetail").toString());
      
      //配置第三个标识
      if (orderDesJson.getString("refundOkMsg")!=null && 
    		  !orderDesJson.getString("refundOkMsg").equalsIgnoreCase("null")
    		  && !TextUtils.isEmpty(orderDesJson.getString("refundOkMsg"))) {
    	  // org.json getString throws on a missing key and turns a JSON null into the text "null",
    	  // so this branch means a real done message: all three steps get success icons and the
    	  // text turns black.
    	  stepIconOne.setBackgroundResource(R.drawable.share_money_orders_order_step_success);
    	  stepIconTwo.setBackgroundResource(R.drawable.share_money_orders_order_step_success);
    	  stepIconThree.setBackgroundResource(R.drawable.tuikuang_tongji_sucess_icon);
          stepLabelOne.setTextColor(getResources().getColor(R.color.black));
          refundOkTimeView.setTextColor(getResources().getColor(R.color.black));
    			
	  }else {
		  // No done message: the steps get pending icons and the label and done time stay gray.
		  stepIconOne.setBackgroundResource(R.drawable.tuikuang_step_one);
		  stepIconTwo.setBackgroundResource(R.drawable.tuikuang_step_one);
		  stepIconThree.setBackgroundResource(R.drawable.tuikuang_step_three_2);
          stepLabelOne.setTextColor(getResources().getColor(R.color.order_status_description_gray));
          refundOkTimeView.setTextColor(getResources().getColor(R.color.order_status_description_gray));
	  }
      
      // getString never returns null, so whenever the key exists the apply time is written to both
      // step one and step two.
      if (orderDesJson.getString("refundApplyDt")!=null) {
    	  refundApplyTimeView.setText(orderDesJson.getString("refundApplyDt"));
    	  refundApplyTimeTwoView.setText(orderDesJson.getString("refundApplyDt"));
	  }
      
      // A refund not done yet has the done time null, which org.json gives as the text "null".
      if (!orderDesJson.getString("refundOkDt").equalsIgnoreCase("null")) {
    	 refundOkTimeView.setText(orderDesJson.getString("refundOkDt"));
      }
      
      //计算消耗时间
  	  SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	  Date d1,d2;
	  // The difference is in milliseconds: applied at 10:00:00 and done at 10:30:00 gives
	  // 1,800,000. A done time of "null" or any other text that does not match the pattern makes
	  // parse throw, and the catch only prints the trace.
	  try {
		 d1 = sd.parse(orderDesJson.getString("refundOkDt"));
	     d2 = sd.parse(orderDesJson.getString("refundApplyDt"));
	     long time=d1.getTime()-d2.getTime();
       } catch (Exception e) {
			e.printStackTrace();
    	}
  } 
	 
  //订单列表
  private void openOrderList() {
	Intent intent = new Intent(this, MyOrderActivity2.class);
	//添加这个标志位就不会生成两个新的页面，并且把原来的页面放到最前面
	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	intent.putExtra("orderId", orderId);
	intent.putExtra("fromWhere", MobilePayOrderCacel.class.getSimpleName().toString());
	startActivity(intent);
	finish();
	overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
  }
  
  /**
   * 返回键盘事件
   */
  @Override
  public void onBackPressed() {
	// The back key also goes to the order list instead of just finishing.
	openOrderList();
	return;
  }
  
}
