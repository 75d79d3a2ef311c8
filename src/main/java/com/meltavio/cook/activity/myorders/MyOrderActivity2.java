/*
 * Shows the user's orders in a paged list with pull-to-refresh and pull-to-load. On each resume
 * while online, onRefresh resets to page 1 and asks VolleyManager for that page. onLoadMore asks
 * for the next page. Both share one OrderListListener. loadType records which kind of request was
 * last sent, for code that reads it through getLoadType. The public lists and adapter, plus the
 * static getters, expose state to helper classes that hold this activity. A CancelOrderReceiver
 * for "CANCEL_ORDER_SUCCESSED" is registered in onCreate and unregistered in onDestroy, which also
 * stops the adapter's timer.
 */
package com.meltavio.cook.activity.myorders;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.meltavio.cook.MyApplication;
import com.meltavio.cook.R;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.adapter.OrderAdapter2;
import com.meltavio.cook.bluetooth.util.UIUtils;
import com.meltavio.cook.business.VolleyManager;
import com.meltavio.cook.mode.Order;
import com.meltavio.cook.util.CommonUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.ViewUtil;
import com.meltavio.cook.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.OrderItemClickListener;
import unnamed.LoadFinishRunnable;
import unnamed.CancelOrderReceiver;
import unnamed.OrderListListener;

public class MyOrderActivity2 extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	private static String TAG = "MyOrderActivity.class";
	public String orderId;
	public String orderState;
	private Context context;  
	private LinearLayout backLayout;
	private Button backButton;
	private TextView titleView;
	private LinearLayout emptyLayout;
	private RequestQueue requestQueue;
	private String userId;
	private String fromWhere="";//跳转来源
	private XListView orderListView;
	private LinearLayout loadingLayout;	
	public OrderAdapter2 mOrderAdapter;
	private MyOrderActivity2 activity;
	private CancelOrderReceiver cancelOrderReceiver;
	
	public List<Order> allOrderList = new ArrayList<Order>();
	public List<Order> cancelOrderList = new ArrayList<Order>();
	
	/**
	 * One listener, created with the activity, handles the responses for every page.
	 */
	private OrderListListener orderListListener=new OrderListListener(this);
 
	/**
	 * Pages count from 1: a refresh asks for 1, then two load-mores ask for 2 and 3.
	 */
	private int pageNumber=1;
	private final int refreshMode=0;
	private final int loadMoreMode=1;
	/**
	 * Starts in refresh mode, matching the first onRefresh from onResume.
	 */
	private int loadType=refreshMode;	
	
	/**
	 * Static accessors let helper classes that hold this activity read its private fields.
	 */
	public static Context getAppContext(MyOrderActivity2 myOrderActivity2) {
		return myOrderActivity2.context;
	}
	
	public static LinearLayout getEmptyLayout(MyOrderActivity2 myOrderActivity2) {
		return myOrderActivity2.emptyLayout;
	}
	
	public static XListView getOrderListView(MyOrderActivity2 myOrderActivity2) {
		return myOrderActivity2.orderListView;
	}
	
	public static LinearLayout getLoadingLayout(MyOrderActivity2 myOrderActivity2) {
		return myOrderActivity2.loadingLayout;
	}
	
	public static MyOrderActivity2 getActivityInstance(
			MyOrderActivity2 myOrderActivity2) {
		// The activity field is set to this in onCreate, so this returns the same object that was
		// passed in.
		return myOrderActivity2.activity;
	}
	
	public static int getLoadType(MyOrderActivity2 myOrderActivity2) {
		return myOrderActivity2.loadType;
	}
	
	public static String lastUpdateTimeOf(MyOrderActivity2 myOrderActivity2) {
		return myOrderActivity2.getLastUpdateTime();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.order_list);
	  context = MyOrderActivity2.this;
	  activity = MyOrderActivity2.this;
	  MyApplication.getInstance().addActivity(this);
	  
	  //网络请求
	  requestQueue = MyApplication.getInstance().getVolleyRequest();
	  //获取本地缓存USerID
      userId = MySharedPreferences.getStringValue(context, "UserId");
      
      if (getIntent().getExtras() != null) {
		   if (getIntent().getExtras().containsKey("fromWhere")) {
	    	   // fromWhere stays "" without extras or the key, and every back path hands it to
	    	   // myFinish.
	    	   fromWhere=getIntent().getExtras().getString("fromWhere").toString();
		  }
 	  }
      cancelOrderReceiver = new CancelOrderReceiver(this);
      IntentFilter filter = new IntentFilter();  
      filter.addAction("CANCEL_ORDER_SUCCESSED");//订单取消成功
      // Registered on this activity and paired with the unregister in onDestroy.
      context.registerReceiver(cancelOrderReceiver, filter);
      init();	
	}
	
	/**
	 * 初始化界面布局
	 */
	@Override
	public void initView() {
	  emptyLayout=(LinearLayout) findViewById(R.id.layout_order_list_empty_areaLayout);
	  backLayout = (LinearLayout) findViewById(R.id.layout_order_list_back);
	  backButton = (Button) findViewById(R.id.button_order_list_back);
	  titleView = (TextView) findViewById(R.id.textview_order_list_title);
	  titleView.setText(R.string.order_title);
	  orderListView=(XListView) findViewById(R.id.xlistview_order_list);
	  // Pull-to-refresh, pull-to-load and auto-load are all on, and this activity receives the
	  // onRefresh and onLoadMore callbacks.
	  orderListView.setPullLoadEnable(true);
	  orderListView.setPullRefreshEnable(true);
	  orderListView.setXListViewListener(this);
	  orderListView.setAutoLoadEnable(true);
	  loadingLayout=(LinearLayout) findViewById(R.id.layout_order_list_loadingLayout);
	}
	 
	/**
	 * 绑定界面控件事件
	 */
	@Override
	public void bindEvent() {
	  backLayout.setOnClickListener(this);
	  backButton.setOnClickListener(this);
	  // Item taps go to a separate listener that holds this activity.
	  orderListView.setOnItemClickListener(new OrderItemClickListener(this));
	}
	
	@Override
	protected void onResume() {
	   super.onResume();
	   if (CommonUtil.isNetworkAvailable(context)) {
		   	// Each resume shows the list anew from page 1.
		   	onRefresh();//查询订单列表
		}else {
			// Offline, the empty area is hidden so an unloaded list is not shown as having no
			// orders.
			emptyLayout.setVisibility(View.GONE);
	 	   	ViewUtil.showToast(context, R.string.network_not_available);	
		}
	}
	
	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v) {
	  switch (v.getId()) {
	    case R.id.layout_order_list_back://返回上一层
	    	myFinish(fromWhere, MyOrderActivity2.class.getSimpleName(), MyOrderActivity2.this.myContext);
		    break;
	    case R.id.button_order_list_back:
		    myFinish(fromWhere, MyOrderActivity2.class.getSimpleName(), MyOrderActivity2.this.myContext);
		    break;
	    default:
		    break;
	  }	
	}

	      
    @Override 
    public void onRefresh() {
  	  //刷新订单
  	  loadType=refreshMode;
  	  pageNumber=1;
	  // The page number is sent as a string, here always "1".
	  VolleyManager.getInstance().querryOrderList2(orderListListener,userId,String.valueOf(pageNumber));//查询订单列表
    } 

    @Override 
    public void onLoadMore() { 
	  loadType=loadMoreMode;
	  //加载更多
	  pageNumber++;
	  // The page is advanced before the request, so the request asks for the next page.
	  VolleyManager.getInstance().querryOrderList2(orderListListener,userId,String.valueOf(pageNumber));//查询订单列表
    } 

    /**
     * 停止加载  更新数据
     */
    public void onLoadFinish(){ 
	  // Posts the update to the main thread so the list view is touched only from the UI thread,
	  // whatever thread the caller is on.
	  UIUtils.runInMainThread(new LoadFinishRunnable(this));
    } 

    private String getLastUpdateTime() { 
	   // hh is the 12-hour clock with no AM/PM marker, so 14:05:09 prints as 02:05:09.
	   return new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(System.currentTimeMillis());
    } 
	    
    /**
     * 返回键盘事件
     */
	@Override
	public void onBackPressed() {
		// The back key takes the same path as both back controls.
		myFinish(fromWhere, MyOrderActivity2.class.getSimpleName(), MyOrderActivity2.this.myContext);
	}
	
	/**
	 *  销毁  退出时执行此方法
	 */
	@Override
	protected void onDestroy() {
	  // The receiver is always created in onCreate, and it must be unregistered here to avoid
	  // leaking the activity.
	  if (cancelOrderReceiver != null) {
		 context.unregisterReceiver(cancelOrderReceiver);
	  }
	  if (mOrderAdapter != null) {
		 // The adapter exists only once a response has made it, hence the null check. Its timer is
		 // stopped so it does not outlive the screen.
		 mOrderAdapter.cancelTimer();
	  }
	  super.onDestroy();
	}

}
