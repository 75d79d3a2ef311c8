/*
 * Shows the orders of the user whose id is stored under UserId, in three tabs whose queries use
 * the types today, week and month. Each tab has its own pull-to-refresh XListView, list, adapter
 * and page counter. Order queries start VolleyManager calls from AsyncTasks, and the results come
 * back as Messages to UIHandler. UIHandler appends each page, builds or updates that tab's
 * adapter, and toggles one shared empty view. Arriving from PayActivity also fetches share content
 * and offers a share dialog, and a share_success broadcast then starts GetJifen. Back navigation
 * returns to UserCenterActivity or MainActivity depending on the fromWhere extra.
 */
package com.meltavio.cook.activity.myorders;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.MainActivity;
import com.meltavio.cook.activity.mine.UserCenterActivity;
import com.meltavio.cook.activity.share.DemoPage;
import com.meltavio.cook.activity.shopping.PayActivity;
import com.meltavio.cook.adapter.OrderAdapter;
import com.meltavio.cook.bluetooth.util.UIUtils;
import com.meltavio.cook.business.VolleyManager;
import com.meltavio.cook.mode.Order;
import com.meltavio.cook.util.CommonUtil;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.ViewUtil;
import com.meltavio.cook.view.XListView;
import com.meltavio.cook.view.XListView.IXListViewListener;
import com.meltavio.cook.view.diaglog.SelectMessageDialog;
import com.ixlerex.weican.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener for the two back controls. It also implements IXListViewListener, so
 * all three lists share one onRefresh and one onLoadMore, and both dispatch on the selected tab
 * index.
 */
public class MyOrderActivity extends TabActivity implements OnClickListener,
		IXListViewListener {

	private Context mContext;

	private static String TAG = "MyOrderActivity.class";

	/**
	 * Backing list for the first tab. The adapter holds this same list, and UIHandler clears or
	 * appends to it in place before calling update on the adapter.
	 */
	public List<Order> todayOrderList = new ArrayList<Order>();

	public List<Order> weekOrderList = new ArrayList<Order>();

	/**
	 * Backing list for the third tab, filled from queries of type month.
	 */
	public List<Order> allOrderList = new ArrayList<Order>();

	private TextView head_title;

	private LinearLayout return_btn;

	private Button returnBtn;

	private TabHost tabHost;

	/**
	 * Adapters are created lazily on the first non-empty result for their tab, so null means that
	 * tab has never shown data.
	 */
	public OrderAdapter todayOrderAdapter;
	public OrderAdapter allOrderAdapter;

	public OrderAdapter weekOrderAdapter;

	/**
	 * Set to this in onCreate and handed to DemoPage.showShare when the user accepts the share
	 * dialog.
	 */
	public MyOrderActivity activity;

	public MyOrderBro orderBro;

	/**
	 * One empty-state view is shared by all three tabs, so the last response handled decides its
	 * visibility, whichever tab is showing.
	 */
	private LinearLayout no_orders;

	private TabHost.TabSpec tab1;
	private TabHost.TabSpec tab2;
	private TabHost.TabSpec tab3;

	private XListView todayOrdersView;

	private XListView allOrdersView;

	private XListView weekOrdersView;

	private String userId;
	
	/**
	 * Simple class name of the launching screen, read from the fromWhere extra. PayActivity
	 * triggers the share flow and UserCenterActivity changes where back goes. Null or any other
	 * value falls back to MainActivity.
	 */
	private String fromWhere;
	
	/**
	 * Created as a field while the activity is constructed, so it is bound to that thread's
	 * looper. Every VolleyManager result in this class is delivered here.
	 */
	private UIHandler myHandler = new UIHandler();
	
	private RelativeLayout rl_loading;
	
	/**
	 * Set to week or month by the matching tasks before their query starts.
	 */
	private String requestOrderType;
	
    /**
     * Next page to request for each tab, starting at 1. onRefresh resets it to 1, and UIHandler
     * increments it only after a non-empty page arrives.
     */
    private int allPageNumber = 1;
    private int weekPageNumber = 1;
    private int todayPageNumber = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_layout);
		mContext = this;
		MyApplication.getInstance().addActivity(this);

		tabHost = getTabHost();
		tabHost.getTabWidget().setStripEnabled(false);

		userId = MySharedPreferences.getStringValue(mContext, "UserId");
		// The extra is optional. Without it fromWhere stays null, which onClick and onBackPressed
		// treat as not coming from UserCenterActivity.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("fromWhere")) {
			fromWhere = getIntent().getExtras().getString("fromWhere").toString();
		}

		// The tabs and list views must exist before updateTab labels the indicators and starts the
		// first query.
		init();
		registerBro();
		activity = this;
		// Only when opened from PayActivity: fetch the share content, or show a retry dialog when
		// there is no network.
		if (fromWhere != null && fromWhere.equals(PayActivity.class.getSimpleName())) {
			if (CommonUtil.isNetworkAvailable(mContext)) {
				new GetShareContent().execute();
			} else {
				showGetShareContentFailed();
			}
		}
		updateTab();
	}

	private void init() {
		initView();
		bindEvent();
	}

	/**
	 * Listens for share_success for the activity's lifetime; onDestroy unregisters the receiver.
	 */
	private void registerBro() {
		orderBro = new MyOrderBro();
		IntentFilter infi = new IntentFilter();
		infi.addAction("share_success");
		mContext.registerReceiver(orderBro, infi);
	}

	public void initView() {
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		return_btn = (LinearLayout) findViewById(R.id.return_btn_content);
		returnBtn = (Button) findViewById(R.id.return_btn);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText(R.string.my_dingdan);

		// All three indicators are inflated from the same layout, so each contains
		// today_order_title and today_order_img, and updateTab tells them apart by index.
		View view1 = getLayoutInflater().inflate(R.layout.tab_order_layout, null);
		// Tab index follows the order tabs are added: 0 is today_orders, 1 is week_orders and 2 is
		// all_orders. The getCurrentTab checks elsewhere rely on this mapping.
		tab1 = tabHost.newTabSpec("tab1").setIndicator(view1)
				.setContent(R.id.today_orders);
		tabHost.addTab(tab1);

		View view2 = getLayoutInflater().inflate(R.layout.tab_order_layout, null);
		tab2 = tabHost.newTabSpec("tab2").setIndicator(view2)
				.setContent(R.id.week_orders);
		tabHost.addTab(tab2);

		View view3 = getLayoutInflater().inflate(R.layout.tab_order_layout, null);
		tab3 = tabHost.newTabSpec("tab3").setIndicator(view3)
				.setContent(R.id.all_orders);
		tabHost.addTab(tab3);

		todayOrdersView = (XListView) findViewById(R.id.today_orders);
		// On every list, pulling down calls onRefresh on this activity, and pulling up or auto
		// load calls onLoadMore.
		todayOrdersView.setPullLoadEnable(true);
		todayOrdersView.setPullRefreshEnable(true);
		todayOrdersView.setXListViewListener(this);
		todayOrdersView.setAutoLoadEnable(true);

		weekOrdersView = (XListView) findViewById(R.id.week_orders);
		weekOrdersView.setPullLoadEnable(true);
		weekOrdersView.setPullRefreshEnable(true);
		weekOrdersView.setXListViewListener(this);
		weekOrdersView.setAutoLoadEnable(true);

		allOrdersView = (XListView) findViewById(R.id.all_orders);
		allOrdersView.setPullLoadEnable(true);
		allOrdersView.setPullRefreshEnable(true);
		allOrdersView.setXListViewListener(this);
		allOrdersView.setAutoLoadEnable(true);
		no_orders = (LinearLayout) findViewById(R.id.no_orders);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void bindEvent() {
		return_btn.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
		// Row positions are shifted down by one before indexing the list, so position 1 opens
		// todayOrderList.get(0). The order id and remind time go to the detail screen as extras.
		todayOrdersView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent toIntent = new Intent(MyOrderActivity.this,
						MyOrderDetailActivity2.class);
				toIntent.putExtra("orderId",
						todayOrderList.get(position - 1).getId().toString());
				toIntent.putExtra("remindTime", todayOrderList.get(position - 1).getRemindTime());
				startActivity(toIntent);
				overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
			}
		});

		weekOrdersView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent toIntent = new Intent(MyOrderActivity.this,
						MyOrderDetailActivity2.class);
				toIntent.putExtra("orderId",
						weekOrderList.get(position - 1).getId().toString());
				toIntent.putExtra("remindTime", weekOrderList.get(position - 1).getRemindTime());
				startActivity(toIntent);
				overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
			}
		});

		allOrdersView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent toIntent = new Intent(MyOrderActivity.this,
						MyOrderDetailActivity2.class);
				toIntent.putExtra("orderId",
						allOrderList.get(position - 1).getId().toString());
				toIntent.putExtra("remindTime", allOrderList.get(position - 1).getRemindTime());
				startActivity(toIntent);
				overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
			}
		});

	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(mContext);
		super.onResume();
	}

	private void updateTab() {
		// Labels the three indicators, starts the first today query, and installs a tab-change
		// listener that reuses lists already loaded.
		final TabWidget tabWidget = tabHost.getTabWidget();
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			tabWidget.getChildAt(i);
			TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(
					R.id.today_order_title);
			ImageView imgView = (ImageView) tabWidget.getChildAt(i).findViewById(
					R.id.today_order_img);
			if (i == 0) {
				tv.setText(R.string.todayOrder);
			} else if (i == 1) {
				tv.setText(R.string.weekOrder);
			} else if (i == 2) {
				tv.setText(R.string.allOrder);
			}
		}

		// Loads page todayPageNumber, which is still 1 here, for the first tab.
		new GetTodayOrder().execute();

		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Only tabs 0 to 2 exist, so one branch always matches and breaks; the loop body
				// therefore runs once per change.
				for (int i = 0; i < tabWidget.getChildCount(); i++) {
					View tabview = tabWidget.getChildAt(i);
					if (tabHost.getCurrentTab() == 0) {
                        // A tab that already has orders is rebound without a request, and the
                        // empty view is hidden. An empty list instead asks the server for the
                        // tab's current page.
                        if (todayOrderList != null && todayOrderList.size() > 0) {
                            if (todayOrderAdapter == null) {
                                todayOrderAdapter = new OrderAdapter(mContext, todayOrderList);
                                todayOrdersView.setAdapter(todayOrderAdapter);
                            } else {
                                todayOrderAdapter.update(todayOrderList);
                            }
                            no_orders.setVisibility(View.GONE);
                        }else {
                            new GetTodayOrder().execute();
                        }
						break;
					} else if (tabHost.getCurrentTab() == 1) {
                        if (weekOrderList != null && weekOrderList.size() > 0) {
                            if (weekOrderAdapter == null) {
                                weekOrderAdapter = new OrderAdapter(mContext, weekOrderList);
                                weekOrdersView.setAdapter(weekOrderAdapter);
                            } else {
                                weekOrderAdapter.update(weekOrderList);
                            }
                            no_orders.setVisibility(View.GONE);
                        }else {
                            new GetWeekOrder().execute();
                        }
						break;
					} else if (tabHost.getCurrentTab() == 2) {
                        if (allOrderList != null && allOrderList.size() > 0) {
                            if (allOrderAdapter == null) {
                                allOrderAdapter = new OrderAdapter(mContext, allOrderList);
                                allOrdersView.setAdapter(allOrderAdapter);
                            } else {
                                allOrderAdapter.update(allOrderList);
                            }
                            no_orders.setVisibility(View.GONE);
                        }else {
                            new GetMonthOrder().execute();
                        }
						break;
					}
				}
			}
		});
		tabHost.setCurrentTab(0);
	}

	/**
	 * The query tasks only start VolleyManager calls and return null. Results never pass through
	 * onPostExecute; they arrive as Messages to myHandler.
	 */
	class GetTodayOrder extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			// The page number is sent as a string, so page 3 becomes "3".
			VolleyManager.getInstance().querryOrderList(myHandler, userId, "today", todayPageNumber + "");
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	class GetWeekOrder extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			requestOrderType = "week";
		}

		@Override
		protected String doInBackground(String... params) {
			VolleyManager.getInstance().querryOrderList(myHandler, userId, "week", weekPageNumber + "");
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	class GetMonthOrder extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			requestOrderType = "month";
		}

		@Override
		protected String doInBackground(String... params) {
			// The third tab queries with type month and uses allPageNumber.
			VolleyManager.getInstance().querryOrderList(myHandler, userId, "month", allPageNumber + "");
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
	
	class GetShareContent extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// The reply reaches UIHandler, whose success case reads the share fields from
			// MySharedPreferences.
			VolleyManager.getInstance().getShareContent(myHandler);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent reIntent;
		// The button and its container both lead to the same branch.
		switch (v.getId()) {
		case R.id.return_btn:
		case R.id.return_btn_content:
			// Same routing as onBackPressed: return to UserCenterActivity when it opened this
			// screen, otherwise start MainActivity, then finish.
			if (fromWhere != null && UserCenterActivity.class.getSimpleName().equals(fromWhere)) {
				Intent backIntent = new Intent(this, UserCenterActivity.class);
				startActivity(backIntent);
				overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
			} else {
				reIntent = new Intent(this, MainActivity.class);
				startActivity(reIntent);
				overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
			}
			finish();
			overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
			break;
		}
	}

	
	public void showDialog(){
		// ShareSDK.initSDK runs before the dialog appears, so DemoPage can share on yes.
		ShareSDK.initSDK(MyApplication.myContext);
		
		 new SelectMessageDialog() {
			@Override
			public void yesOnClickListener() {
				DemoPage demoPage = new DemoPage();
				demoPage.showShare(false, null, false,activity);
				// Clearing fromWhere after sharing makes later back navigation go to MainActivity,
				// because an empty name never equals UserCenterActivity's simple name.
				fromWhere = "";
			}
			 
			@Override
			public void noOnClickListener() {
			}
		 }.showDialog(mContext, R.string.shouye_share,R.string.is_purcase_share,false);
	}
	
	private void showGetShareContentFailed() {
		new SelectMessageDialog() {
			@Override
			public void yesOnClickListener() {
				// Yes starts another GetShareContent; no does nothing further.
				new GetShareContent().execute();
			}

			@Override
			public void noOnClickListener() {
			}
		}.showDialog(mContext, "提示", "网络不给力，是否重试？", false);
	}
	
	  @Override
	    protected void onDestroy() {
	        // Unregisters the receiver and drops pending handler messages, so a late result cannot
	        // touch views of a destroyed activity.
	        if (orderBro != null) {
	            unregisterReceiver(orderBro);
	        }
	        myHandler.removeCallbacksAndMessages(null);
	        super.onDestroy();
	    }

	    class MyOrderBro extends BroadcastReceiver {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            // The action is compared with share_success, the only action the filter registers.
	            String action = intent.getAction().toString();
	            if (action == null) {
	                return;
	            }
	            // 获取积分
	            if (action.equals("share_success")) {
	                // GetJifen runs only when a network is available; otherwise the user just sees
	                // a toast.
	                if (CommonUtil.isNetworkAvailable(context)) {
	                    new GetJifen().execute();
	                } else {
	                    ViewUtil.showToast(context, R.string.network_exception);
	                }
	            }

	        }
	    }

	    class GetJifen extends AsyncTask<String, String, String> {
	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            // The progress dialog is cancelled both in onPostExecute and when UIHandler
	            // handles the reply. userId is reloaded from preferences before the request.
	            DialogUtil.getInstance().showprogressDialog(mContext);
	            userId = MySharedPreferences.getStringValue(mContext, "UserId").toString();
	        }

	        @Override
	        protected String doInBackground(String... params) {
	            VolleyManager.getInstance().getJifen(myHandler, userId);
	            return null;
	        }

	        @Override
	        protected void onPostExecute(String result) {
	            super.onPostExecute(result);
	            DialogUtil.getInstance().cancelprogressDialog();
	        }
	    }
	    
	    class UIHandler extends Handler {
	        @SuppressWarnings("unchecked")
			@Override
	        public void handleMessage(Message msg) {
	            // Every message first hides any progress dialog and ends the refresh and load-more
	            // state of the selected tab's list, whatever the outcome.
	            DialogUtil.getInstance().cancelprogressDialog();
	            onLoadFinish();
	            switch (msg.what) {
	                // Trace: after onRefresh todayPageNumber is 1, so a reply of 10 orders clears
	                // the list, adds 10 and moves to page 2. A later load-more reply of 0 orders
	                // adds nothing and keeps page 2, so the next pull asks for page 2 again.
	                case 1502267: {// 今日订单
	                	List<Order> list = (List<Order>) msg.obj;
						if (todayPageNumber == 1) {// 第一页：列表重新显示
							todayOrderList.clear();
						}
						if (list != null && list.size() > 0) {// 空页：页码不变
							todayOrderList.addAll(list);
							todayPageNumber ++;
						}
	                    // When the list is non-empty, the adapter is built once and updated
	                    // afterwards. An empty first page leaves the list cleared and shows the
	                    // shared empty view.
	                    if (todayOrderList != null && todayOrderList.size() > 0) {
	                        if (todayOrderAdapter == null) {
	                            todayOrderAdapter = new OrderAdapter(mContext, todayOrderList);
	                            todayOrdersView.setAdapter(todayOrderAdapter);
	                        } else {
	                            todayOrderAdapter.update(todayOrderList);
	                        }
	                        no_orders.setVisibility(View.GONE);
	                    } else {
	                        no_orders.setVisibility(View.VISIBLE);
	                    }
	                    break;
	                }
	                // Same page and adapter logic as the first tab, applied to weekOrderList and
	                // weekPageNumber.
	                case 1502268: {// 本周订单
	                	List<Order> list = (List<Order>) msg.obj;
						if (weekPageNumber == 1) {// 第一页：列表重新显示
							weekOrderList.clear();
						}
						if (list != null && list.size() > 0) {// 空页：页码不变
							weekOrderList.addAll(list);
							weekPageNumber ++;
						}
	                    if (weekOrderList != null && weekOrderList.size() > 0) {
	                        if (weekOrderAdapter == null) {
	                            weekOrderAdapter = new OrderAdapter(mContext, weekOrderList);
	                            weekOrdersView.setAdapter(weekOrderAdapter);
	                        } else {
	                            weekOrderAdapter.update(weekOrderList);
	                        }
	                        no_orders.setVisibility(View.GONE);
	                    } else {
	                        no_orders.setVisibility(View.VISIBLE);
	                    }
	                    break;
	                }
	                // Same page and adapter logic, applied to allOrderList and allPageNumber.
	                case 1502269: {// 全部订单
	                	List<Order> list = (List<Order>) msg.obj;
						if (allPageNumber == 1) {// 第一页：列表重新显示
							allOrderList.clear();
						}
						if (list != null && list.size() > 0) {// 空页：页码不变
							allOrderList.addAll(list);
							allPageNumber ++;
						}
	                    if (allOrderList != null && allOrderList.size() > 0) {
	                        if (allOrderAdapter == null) {
	                            allOrderAdapter = new OrderAdapter(mContext, allOrderList);
	                            allOrdersView.setAdapter(allOrderAdapter);
	                        } else {
	                            allOrderAdapter.update(allOrderList);
	                        }
	                        no_orders.setVisibility(View.GONE);
	                    } else {
	                        no_orders.setVisibility(View.VISIBLE);
	                    }
	                    break;
	                }
	                // Error replies show the empty view and a toast, but leave the lists and page
	                // numbers unchanged.
	                case 201502096:// 参数错误
	                	no_orders.setVisibility(View.VISIBLE);
	                	ViewUtil.showToast(mContext, R.string.verify_params_error);
					    break;
	                case 1100093:// 服务器异常
	                	no_orders.setVisibility(View.VISIBLE);
	                	ViewUtil.showToast(mContext, R.string.service_exception);
	                    break;
	                case 2015022687:// 网络异常
	                	no_orders.setVisibility(View.VISIBLE);
	                	ViewUtil.showToast(mContext, R.string.network_exception);
	                    break;
	                case 2015022688:// 不存在用户
	                	no_orders.setVisibility(View.VISIBLE);
	                	ViewUtil.showToast(mContext, R.string.no_account_exist);
	                	break;
	                // These two codes only reach the shared cleanup at the end.
	                case 201505211:
					case 201603121:
	                    break;
	                case 201503121:// 获取积分失败
	                    ViewUtil.showToast(mContext, R.string.share_get_jifen_failed);
	                    break;
	                case 201503120:// 获取积分成功
	                    ViewUtil.showToast(mContext, R.string.share_get_jifen_successed);
	                    break;
	                case 201505210:// 获取分享内容成功
	                	// The dialog is offered when at least one of the four stored share fields
	                	// is non-empty.
	                	String title = MySharedPreferences.getStringValue(mContext, "shareTitle").toString();
	                	String customText = MySharedPreferences.getStringValue(mContext, "shareContent");
	                	String imagePath = MySharedPreferences.getStringValue(mContext, "shareImageUrl");
	                	String shareUrl = MySharedPreferences.getStringValue(mContext, "shareUrl");
	                	if (!(title.equals("") && customText.equals("") && imagePath.equals("") && shareUrl.equals(""))) {
							showDialog();
						}
	                	break;
	                default:
	                    // Any unlisted code shows the Message's own string form as a toast.
	                    if (msg != null) {
	                        ViewUtil.showToast(mContext, msg.toString());
	                    }
	                    break;
	            }
	            // The loading overlay is hidden after every message, whatever its code.
	            rl_loading.setVisibility(View.GONE);
	        }
	    }
	    
	    @Override
		public void onRefresh() {
	    	if(tabHost.getCurrentTab() == 0){
				todayPageNumber = 1;
				new GetTodayOrder().execute();
			}else if(tabHost.getCurrentTab() == 1){
				weekPageNumber = 1;
				new GetWeekOrder().execute();
			}else if(tabHost.getCurrentTab() == 2){
				allPageNumber = 1;
				new GetMonthOrder().execute();
			}
		}

		@Override
		public void onLoadMore() {
			if(tabHost.getCurrentTab() == 0){
				new GetTodayOrder().execute();
			}else if(tabHost.getCurrentTab() == 1){
				new GetWeekOrder().execute();
			}else if(tabHost.getCurrentTab() == 2){
				new GetMonthOrder().execute();
			}
		}

		/**
		 * 关闭进度条
		 */
		public void onLoadFinish() {
			// Only the currently selected tab's list stops its refresh and load-more indicators,
			// and it is stamped with the current time.
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					if(tabHost.getCurrentTab() == 0){
						todayOrdersView.stopRefresh();
						todayOrdersView.stopLoadMore();
						todayOrdersView.setRefreshTime(getLastUpdateTime());
					}else if(tabHost.getCurrentTab() == 1){
						weekOrdersView.stopRefresh();
						weekOrdersView.stopLoadMore();
						weekOrdersView.setRefreshTime(getLastUpdateTime());
					}else if(tabHost.getCurrentTab() == 2){
						allOrdersView.stopRefresh();
						allOrdersView.stopLoadMore();
						allOrdersView.setRefreshTime(getLastUpdateTime());
					}
				}
			});
		}

		private String getLastUpdateTime() {
			// hh is the 1 to 12 hour field and the pattern has no AM/PM marker, so a time of
			// 14:05:09 shows as 02:05:09.
			return new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(System.currentTimeMillis());
		}
		
	@Override
	public void onBackPressed() {
		if (fromWhere != null && UserCenterActivity.class.getSimpleName().equals(fromWhere)) {
			Intent backIntent = new Intent(this, UserCenterActivity.class);
			startActivity(backIntent);
			overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
		} else {
			Intent reIntent = new Intent(this, MainActivity.class);
			startActivity(reIntent);
			overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
		}
		finish();
		overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);

		super.onBackPressed();
	}
}
