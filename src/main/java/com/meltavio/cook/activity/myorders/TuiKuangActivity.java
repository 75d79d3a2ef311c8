/*
 * Shows the refund details for one order: its apply time, done time, amount and a three-step
 * status display. onCreate reads orderId from the extras, runs init, and when the network is
 * available getTuiKuanInfo shows a progress dialog and queues a POST RefundInfoRequest built with
 * this activity and its response and error listeners. The static applyRefundInfo passes a response
 * JSON to bindRefundInfo, which fills the views and picks highlighted or gray icons and colours.
 * getOrderId exposes the id to classes that receive this activity.
 */
package com.meltavio.cook.activity.myorders;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.meltavio.cook.MyApplication;
import com.meltavio.cook.R;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.business.UrlManager;
import com.meltavio.cook.util.CommonUtil;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RefundInfoResponseListener;
import unnamed.RefundInfoErrorListener;
import unnamed.RefundInfoRequest;

public class TuiKuangActivity extends BaseActivity
{
    private Context activityContext;
    
    private LinearLayout backLayout;
	private Button backButton;
	private TextView titleView;
	
	private ImageView statusIconOne;
	private ImageView statusIconTwo;
	private ImageView statusIconThree;
	
	private TextView statusTextOne;
	private TextView statusTextTwo;
	
	private TextView applyTimeView;//申请时间
	private TextView applyTimeSecondView;//申请时间
	private TextView refundMsgView;//提示
	private TextView refundAmountView;
	
	private String orderId;
	private RequestQueue requestQueue;
	private String userId;
	public static String getOrderId(TuiKuangActivity activity)
	{
		return activity.orderId;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuikuangxiangqing);
		activityContext = this;
		MyApplication.getInstance().addActivity(this);
		requestQueue = MyApplication.getInstance().getVolleyRequest();
    	
    	userId = MySharedPreferences.getStringValue(activityContext, "UserId");
    	// If the key is present, its value is used even when null; if it is absent, orderId
    	// becomes empty; with no extras at all it stays null.
    	if(getIntent().getExtras()!=null)
    	{
    		if(getIntent().getExtras().containsKey("orderId") || getIntent().getExtras().getString("orderId")!=null)
	    	{
    			orderId = getIntent().getExtras().getString("orderId");
    		}
    		else
    		{
    			orderId = "";
    		}
    	}
		
		// init comes after orderId is read, so the id is already set when the views are built.
		init();

		if(CommonUtil.isNetworkAvailable(activityContext))
		{
			// The refund info is requested only here, not on resume, so it is not refreshed when
			// the user returns to this screen.
			getTuiKuanInfo();
		}
		else
		{
			ViewUtil.showToast(activityContext, R.string.network_error);
		}
	}
	
	@Override
	public void initView() 
	{
		backLayout = (LinearLayout)this.findViewById(R.id.title_back_layout);
        backButton = (Button)this.findViewById(R.id.back_btn);
        titleView = (TextView)this.findViewById(R.id.title_text);
        titleView.setText("退款详情");
         
        statusIconOne = (ImageView)this.findViewById(R.id.tuikuang_status_one_icon);
        statusIconTwo = (ImageView)this.findViewById(R.id.tuikuang_status_two_icon);
        statusIconThree = (ImageView)this.findViewById(R.id.tuikuang_status_three_icon);
        statusTextOne = (TextView)this.findViewById(R.id.tuikuang_status_one_tv); 
        statusTextTwo = (TextView)this.findViewById(R.id.tuikuang_status_two_tv); 
        
        applyTimeView = (TextView)this.findViewById(R.id.tuikuang_first_time);
        applyTimeSecondView = (TextView)this.findViewById(R.id.tuikuang_second_time); 
        refundAmountView =(TextView)this.findViewById(R.id.tuikuang_amount); 
        refundMsgView =(TextView)this.findViewById(R.id.tuikuang_message);
        
	}

	
	@Override
	public void bindEvent() 
	{
		backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.title_back_layout:
		case R.id.back_btn:
			// The screen is finished first and the slide transition is applied afterwards.
			finish();
			overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			break;

		default:
			break;
		}
	}
	
	
	public void getTuiKuanInfo()
	{
		// The progress dialog is shown before the request is queued.
		DialogUtil.getInstance().showprogressDialog(activityContext);
		requestQueue.add(new RefundInfoRequest(this, Request.Method.POST, UrlManager.GET_TUIKUANG_INFO_URL, 
		           new RefundInfoResponseListener(this), new RefundInfoErrorListener(this)));
	}
	/**
	 * Static bridge for the response handling; any JSONException from parsing goes back to the
	 * caller.
	 */
	public static void applyRefundInfo(TuiKuangActivity activity,JSONObject obj) throws JSONException
	{
		activity.bindRefundInfo(obj);
	}
	private void bindRefundInfo(JSONObject obj) throws JSONException
	{
		// The response must hold an "orderDetail" object, otherwise a JSONException is thrown; it
		// is parsed again into a separate JSONObject.
		String json = obj.getJSONObject("orderDetail").toString();
    	JSONObject orderDetail = new JSONObject(json);
    	// The steps are highlighted only when refundOkMsg is neither empty nor the text "null" in
    	// any case; a JSON null comes back as "null" and takes the gray branch.
    	if(orderDetail.getString("refundOkMsg")!=null && !orderDetail.getString("refundOkMsg").equalsIgnoreCase("null")
    			&&!TextUtils.isEmpty(orderDetail.getString("refundOkMsg")))
    	{
    		refundMsgView.setText(orderDetail.getString("refundOkMsg"));
    		
    		statusIconOne.setBackgroundResource(R.drawable.order_refund_one_got_icon);
    		statusIconTwo.setBackgroundResource(R.drawable.order_refund_one_got_icon);
    		statusIconThree.setBackgroundResource(R.drawable.order_refund_two_got_icon);
    		
    		statusTextOne.setTextColor(getResources().getColor(R.color.text_color_yellow_7b4b14));
    		statusTextTwo.setTextColor(getResources().getColor(R.color.text_color_yellow_7b4b14));
    		
    	}
    	else
    	{
    		// Without a done message, the message is cleared and all three steps are shown gray.
    		refundMsgView.setText("");
    		statusIconOne.setBackgroundResource(R.drawable.order_refund_one_unget_icon);
    		statusIconTwo.setBackgroundResource(R.drawable.order_refund_one_unget_icon);
    		statusIconThree.setBackgroundResource(R.drawable.order_refund_two_unget_icon);
    		
    		statusTextOne.setTextColor(getResources().getColor(R.color.text_color_gray_9c9c9c));
    		statusTextTwo.setTextColor(getResources().getColor(R.color.text_color_gray_9c9c9c));
    	}
    	
    	if(orderDetail.getString("refundApplyDt")!=null )
    	{
    		// Both time views get the same apply date.
    		applyTimeView.setText(orderDetail.getString("refundApplyDt"));
    		applyTimeSecondView.setText(orderDetail.getString("refundApplyDt"));
    	}
    	// A refund not done yet has the done time null, which org.json gives as the text "null".
    	if(!orderDetail.getString("refundOkDt").equalsIgnoreCase("null"))
    	{
    		// The done time replaces the text of the second status label rather than filling a
    		// separate time view.
    		statusTextTwo.setText(orderDetail.getString("refundOkDt"));
    	}
    	if(orderDetail.getString("payPrice")!=null)
    	{
    		// The amount is shown as the raw text from payPrice after the label and currency sign,
    		// so "12.50" becomes "退款金额：￥12.50".
    		refundAmountView.setText("退款金额："+"￥"+orderDetail.getString("payPrice"));
    	}
	}
}
