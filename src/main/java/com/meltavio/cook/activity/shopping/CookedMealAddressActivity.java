/*
 * Shows the user's saved meal-delivery addresses in a swipe-to-reveal list and reloads them from
 * the server each time the screen resumes. The caller names itself under the "data" extra, and
 * that value sets how far rows slide, which adapter mode is built and whether pressing back hands
 * an address back. setPostRequest sends the user id stored in shared preferences. The activity is
 * its own Retrofit callback, so success fills the adapter and failure shows a toast. The static
 * accessors let other classes reach the adapter and source of a given instance.
 */
package com.meltavio.cook.activity.shopping;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.R;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.adapter.CookMealAddrssAdapter;
import com.meltavio.cook.mode.AddressItem;
import com.meltavio.cook.util.CommonUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.RetrofitUtils;
import com.meltavio.cook.util.ToastUtils;
import com.meltavio.cook.view.SwipeListView;
import com.meltavio.cook.view.diaglog.DialogManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.SwipeFrontClickListener;

public class CookedMealAddressActivity extends BaseActivity implements OnClickListener,Callback<AddressItem>{
	private LinearLayout backButton,addressSelectLayout;
	private TextView titleText;
	private SwipeListView addressListView;
	private String source;
	private LayoutInflater layoutInflater;//加载器
	private CookMealAddrssAdapter addressAdapter;
	
	public static CookMealAddrssAdapter getAdapter(CookedMealAddressActivity activity){
		return activity.addressAdapter;
	}

	public static String getSource(CookedMealAddressActivity activity){
		return activity.source;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cooked_meal_address);
		layoutInflater = LayoutInflater.from(CookedMealAddressActivity.this);
		MyApplication.getInstance().addActivity(this);
		init();
		setupAdapter();
		
	}

	private void setupAdapter() {
		// Only "UserCenterActivity" and "OrderMealFragment" build an adapter, passing true and
		// false respectively. Offset example at 480 dpi on a 1080 px wide screen: 1080 - 540 = 540
		// from the user center, and 1080 - 270 = 810 from the order page.
		source = getIntent().getStringExtra("data");
		if("UserCenterActivity".equals(source)){//用户从个人中心页面跳转过来
			addressListView.setOffsetLeft(CommonUtil.getInstance().mScreenWidth-convertDpToPixel(180f));
			addressAdapter = new CookMealAddrssAdapter(CookedMealAddressActivity.this,null,true, addressListView);
		}else if("OrderMealFragment".equals(source)){//从点餐页面跳转过来
			//获取屏幕宽度，并赋值给SwipeListView的参数
			addressListView.setOffsetLeft(CommonUtil.getInstance().mScreenWidth-convertDpToPixel(90f));
			addressAdapter = new CookMealAddrssAdapter(CookedMealAddressActivity.this,null,false, addressListView);
		}
		addressListView.setAdapter(addressAdapter);
		configureSwipeList();
		
	}

	//再次请求数据
	@Override
	protected void onResume() {
		super.onResume();
		// Any row left swiped open is closed before the list is requested again, so coming back
		// from another screen shows the reloaded rows with nothing revealed.
		addressListView.closeOpenedItems();
		setPostRequest();
	}
	
	public void setPostRequest(){
		RetrofitUtils.createApiForJson().getAddressList(MySharedPreferences.getStringValue(CookedMealAddressActivity.this, "UserId"),this);
	}

	
	@Override
	public void initView() {
		addressSelectLayout = (LinearLayout)findViewById(R.id.btn_address_select);
		backButton = (LinearLayout)findViewById(R.id.leftBack);
		titleText = (TextView)findViewById(R.id.rightBack);
		titleText.setText("收餐地址选择");
		addressListView = (SwipeListView)findViewById(R.id.lvCookedMealAddress);
		// CHOICE_MODE_MULTIPLE_MODAL exists only from API level 11, so older devices keep the
		// default choice mode.
		if (Build.VERSION.SDK_INT >= 11) {
			addressListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		}
	}

	private void configureSwipeList() {
		//通过手势设置滑动模式
		addressListView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		//修改向左滑动时的动作
		addressListView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
		addressListView.setAnimationTime(0);
		//是否在滑动时候关闭其他打开的item
		addressListView.setSwipeCloseAllItemsWhenMoveList(true);
		addressListView.setSwipeOpenOnLongPress(false);
		
	}

	/**
	 * Converts dp to whole pixels as dp * densityDpi / 160 and truncates the result: 90 dp at 480
	 * dpi gives 90 * 3 = 270 px, and at 240 dpi gives 135 px.
	 */
	public int convertDpToPixel(float dp){
	    DisplayMetrics metrics = getResources().getDisplayMetrics();
	    float px = dp * (metrics.densityDpi / 160f);
	    return (int) px;
	}

	@Override
	public void bindEvent() {
		backButton.setOnClickListener(this);
		addressSelectLayout.setOnClickListener(this);
		addressListView.setOnFrontClickListener(new SwipeFrontClickListener(CookedMealAddressActivity.this));
	}

	@Override
	public void onBackPressed() {
		if("OrderMealFragment".equals(source)){//从点餐页面跳转过来
			// Applies when the screen was opened from the order page, no address was chosen
			// earlier and the list is not empty. The first row is then returned under
			// "addressBean" with result code 0, so the caller still receives an address.
			if(MyApplication.last_AddressBean==null&&addressAdapter.getCount()>0){//没有收餐地址
				Intent intent = new Intent();
				intent.putExtra("addressBean", addressAdapter.getItem(0));
				setResult(0, intent);
				finish();
			}
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBack:
			finish();
			this.overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_enter);
			break;
		case R.id.btn_address_select:
			DialogManager.showSelectAddressDialog(CookedMealAddressActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	public void failure(RetrofitError error) {
		ToastUtils.showShortToast("网络错误");
	}

	@Override
	public void success(AddressItem item, Response response) {
		// The list goes to the adapter only when the body parsed, its code is 0 and the list is
		// non-null. Any other outcome, including a null body, shows the no-address hint instead.
		if(item!=null&&item.getCode()==0&&item.getList()!=null){
			addressAdapter.updataAndClear(item.getList());
		}else{
			ToastUtils.showShortToast("暂时没有收餐地址，请绑定炉子或手动录入");
		}
	}
}
