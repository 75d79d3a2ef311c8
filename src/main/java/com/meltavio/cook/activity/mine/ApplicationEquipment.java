/*
 * Collects a contact name, phone, company and a three-level address (province, city, town plus a
 * free-text detail) and submits them as an application through VolleyManager, whose replies come
 * back as messages to UIHandler. LoadArea fetches the area tree once in onCreate. Each popup
 * opened by showPopWindow lists one level, and a pick there fills the list for the next level down
 * and resets the picks below it. Submitting runs ApplicationDevice under a progress dialog, and on
 * success UIHandler opens ApplicationHisActivity. The return buttons and the back key go to
 * RequestDeviceActivity or MainActivity, chosen by the fromWhere extra.
 */
package com.meltavio.cook.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.activity.MainActivity;
import com.meltavio.cook.activity.login.RequestDeviceActivity;
import com.meltavio.cook.adapter.PopAdapter;
import com.meltavio.cook.adapter.PopAdapterCity;
import com.meltavio.cook.adapter.PopAdapterTown;
import com.meltavio.cook.bluetooth.util.StringOperate;
import com.meltavio.cook.business.VolleyManager;
import com.meltavio.cook.mode.ApplyArea;
import com.meltavio.cook.mode.Cities;
import com.meltavio.cook.util.CommonUtil;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.ViewUtil;
import com.ixlerex.weican.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请设备
 */
public class ApplicationEquipment extends BaseActivity implements View.OnClickListener {
	
	// log tag
	private static String TAG = "UserCenterActivity.class";
	
	private Context mContext;
	private LayoutInflater inflater;
	
	private Button returnBtn;
	private TextView head_title;
	private LinearLayout return_btn;
	private EditText contacts_name_hint;
	private EditText contacts_phone_hint;
	private EditText contacts_address2;
	private EditText contacts_company_hint;
	private Button application_equipment;
	private LinearLayout contacts_provices;
	private LinearLayout contacts_citys;
	private LinearLayout contacts_towns;
	private TextView contacts_provice;
	private TextView contacts_city;
	private TextView contacts_town;
	
	/**
	 * Snapshots of the form, taken only when the submit button is pressed; ApplicationDevice reads
	 * them later on a background thread, so they hold the values of the last press.
	 */
	private String contactName;
	private String contactPhone;
	/**
	 * Province, city, town and detail texts joined with no separator, e.g. "A" + "B" + "C" + "12
	 * Road" gives "ABC12 Road"; this single string is what gets submitted as the address.
	 */
	private String contacts_address;
	private String detailAddress;
	private String companyName;
	private String provinceName;
	private String cityName;
	private String townName;
	
    // 标志从哪里跳转过来的
	private String fromWhere;
	
	/**
	 * Created while the activity is constructed, so as a no-argument Handler it posts to the main
	 * thread's looper; both area loading and submission report to it.
	 */
	private UIHandler myHandler = new UIHandler();
	
	private TextView right_btn;
	
	private String userId;
	
	/**
	 * Cities of the picked province and counties of the picked city; each stays empty until the
	 * level above it is picked.
	 */
	private List<Cities> citiesList = new ArrayList<Cities>();
	private List<String> townList = new ArrayList<String>();
	/**
	 * Whole area tree from the server, one entry per province; LoadArea replaces the list object
	 * instead of filling it, which is why the area-loaded message builds a fresh PopAdapter.
	 */
	private List<ApplyArea> areaList = new ArrayList<ApplyArea>();
	/**
	 * Each flag is set once its level is picked from a popup, and cleared when a level above it
	 * is picked again. The city and town popups and the submit checks depend on them.
	 */
	private boolean isSelectCity = false;
	private boolean isSelectProvince = false;
	private boolean isSelectTown = false;	

	/**
	 * A new popup is built on every open; the item listener dismisses whichever one is current.
	 */
	private PopupWindow window = null;
	/**
	 * List inside the most recent popup; it stays set after that popup closes, so the area-loaded
	 * message can still reach it.
	 */
	private ListView mlistView;
	private PopAdapter pAdapter;
	private PopAdapterCity cAdapter;
	private PopAdapterTown tAdapter;
	/**
	 * Names the level the open popup lists: "province", "city" or "town". It is set just before
	 * showPopWindow and read again on item click and by the area-loaded message.
	 */
	private String area;
	private ProgressBar mProgressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.application_equipment_layout);
		mContext=this;
		inflater = LayoutInflater.from(mContext);
		MyApplication.getInstance().addActivity(this);
		userId = MySharedPreferences.getStringValue(mContext, "UserId");
		// With no such extra, fromWhere stays null and every back path goes to MainActivity.
		if (getIntent().getExtras()!=null&&getIntent().getExtras().containsKey("fromWhere")) {
			fromWhere = getIntent().getExtras().getString("fromWhere").toString();
		}
		init();
		
		//获取地区
		if (CommonUtil.isNetworkAvailable(mContext)) {
			// Areas are loaded only here, so with no network the province popup opens with no
			// adapter and no province can be picked until the activity is created again.
			new LoadArea().execute();
		}else {
			ViewUtil.showToast(myContext, R.string.network_exception);
		}
	}

	@Override
	public void initView() {
		return_btn = (LinearLayout) findViewById(R.id.return_btn_content);
		returnBtn = (Button) findViewById(R.id.return_btn);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText(R.string.application_microwave);
		right_btn = (TextView) findViewById(R.id.rightBtn);
		right_btn.setText(R.string.history);
		right_btn.setVisibility(View.VISIBLE);
		contacts_name_hint = (EditText) findViewById(R.id.contacts_name_hint);
		contacts_phone_hint = (EditText) findViewById(R.id.contacts_phone_hint);
		contacts_company_hint = (EditText) findViewById(R.id.contacts_company_hint);
		contacts_address2 = (EditText) findViewById(R.id.contacts_address2);
		contacts_provice = (TextView) findViewById(R.id.contacts_provice);
		contacts_city = (TextView) findViewById(R.id.contacts_city);
		contacts_town = (TextView) findViewById(R.id.contacts_town);
		contacts_towns = (LinearLayout) findViewById(R.id.contacts_town1);
		contacts_citys = (LinearLayout) findViewById(R.id.contacts_city1);
		// The clickable rows are these containers; the TextViews inside them only show the picked
		// names, which are read back on submit.
		contacts_provices = (LinearLayout) findViewById(R.id.contacts_provice1);
		
		application_equipment = (Button) findViewById(R.id.application_equipment);
		
	}

	@Override
	public void bindEvent() {
		// Every click goes to onClick, which dispatches on the view id.
		return_btn.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
		application_equipment.setOnClickListener(this);
		contacts_provices.setOnClickListener(this);
		contacts_citys.setOnClickListener(this);
		contacts_towns.setOnClickListener(this);
		right_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both return controls do the same thing. CLEAR_TOP brings back an instance of the target
		// that is already in the task and closes the screens above it, and finish() removes this
		// screen either way.
		case R.id.return_btn_content:	
			Intent appIntent2 = new Intent();
			if ("RequestDeviceActivity".equals(fromWhere)) {
				appIntent2.setClass(this, RequestDeviceActivity.class);
			} else {
				appIntent2.setClass(this, MainActivity.class);
			}
			appIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(appIntent2);
			finish();
			overridePendingTransition(
					R.anim.activity_left_to_right_in,
					R.anim.activity_left_to_right_out);
			break;
		case R.id.return_btn:
			Intent appIntent = new Intent();
			if ("RequestDeviceActivity".equals(fromWhere)) {
				appIntent.setClass(this, RequestDeviceActivity.class);
			} else {
				appIntent.setClass(this, MainActivity.class);
			}
			appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(appIntent);
			finish();
			overridePendingTransition(
					R.anim.activity_left_to_right_in,
					R.anim.activity_left_to_right_out);
			break;
		// The province popup can always open; what it lists depends on whether the area list has
		// arrived.
		case R.id.contacts_provice1:
			area = "province";
			showPopWindow(contacts_provices);
			break;
		case R.id.contacts_city1:
			// City and town popups need the level above them picked first; otherwise only a hint
			// toast appears.
			if (isSelectProvince) {
				area = "city";
				showPopWindow(contacts_citys);
			} else {
				ViewUtil.showToast(mContext, R.string.contacts_provice_hint2);
			}
			break;
		case R.id.contacts_town1:
			if (isSelectCity) {
				area = "town";
				showPopWindow(contacts_towns);
			} else {
				ViewUtil.showToast(mContext, R.string.contacts_city_hint2);
			}
			break;
		case R.id.application_equipment:
			// Values are copied into fields at press time because the background task reads those
			// fields later.
			contactName = contacts_name_hint.getText().toString();
			contactPhone = contacts_phone_hint.getText().toString();
			companyName = contacts_company_hint.getText().toString();
			provinceName = contacts_provice.getText().toString();
			cityName = contacts_city.getText().toString();
			townName = contacts_town.getText().toString();
			detailAddress = contacts_address2.getText().toString();
			contacts_address = provinceName+cityName+townName+detailAddress;
			// Checks run in order and stop at the first failure, so each press shows at most one
			// toast, and the request is sent only when every check passes.
			if (StringOperate.isEmpty(contactName)) {
				//联系人不能为空
				ViewUtil.showToast(mContext, R.string.contacts_name_hint);
			}else if (!StringOperate.isCellphone(contactPhone)) {
				ViewUtil.showToast(myContext, R.string.verify_accout_type);
			}else if (StringOperate.isEmpty(contactPhone)) {
				//联系电话不能为空
				ViewUtil.showToast(mContext, R.string.contacts_phone_hint);
			}else if (TextUtils.isEmpty(companyName)) {
				//公司/房产名称不能为空
				ViewUtil.showToast(mContext, R.string.contacts_company_hint);
			}else if (!isSelectProvince) {
				//地址不能为空
				ViewUtil.showToast(mContext, R.string.contacts_provice_hint);
			}else if (!isSelectCity) {
				ViewUtil.showToast(mContext, R.string.contacts_city_hint);
			}else if (!isSelectTown) {
				ViewUtil.showToast(mContext, R.string.contacts_town_hint);
			}else if (TextUtils.isEmpty(detailAddress)) {
				//详细地址不能为空
				ViewUtil.showToast(mContext, R.string.contacts_address2_hint);
			}else {
				//申请设备
				if (CommonUtil.isNetworkAvailable(mContext)) {
					new ApplicationDevice().execute();
				} else {
					ViewUtil.showToast(myContext, R.string.network_exception);
				}
			}
			break;
		case R.id.rightBtn:
			//历史申请
			Intent hisIntent = new Intent(ApplicationEquipment.this,ApplicationHisActivity.class);
			hisIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(hisIntent);
			overridePendingTransition(R.anim.activity_right_to_left_in,
					R.anim.activity_right_to_left_out);
			break;
		default:
			break;
		}

	}

	// 加载地址信息的异步任务
	class LoadArea extends AsyncTask<String, String, List<ApplyArea>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<ApplyArea> doInBackground(String... params) {
			try {
				areaList.clear();
				// areaList is replaced by the returned list and is read when the province popup
				// opens or the list arrives (201503022), so onPostExecute has nothing to do. If the call throws, the list
				// stays cleared.
				areaList = VolleyManager.getInstance().querryArea(myHandler);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<ApplyArea> result) {
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Builds a fresh popup below the tapped row that lists the level named by area, and wires item
	 * clicks to fill that level and reset the levels below it.
	 */
	@SuppressWarnings("deprecation")
	private void showPopWindow(LinearLayout poptext) {
		final LinearLayout anchor = poptext;
		View popview = inflater.inflate(R.layout.area_popwindow, null);
		mlistView = (ListView) popview.findViewById(R.id.lv_up);
		mlistView.setDividerHeight(0);
		// 进度
		mProgressBar = (ProgressBar) popview.findViewById(R.id.pb_get_area);

		mlistView.setItemsCanFocus(false);
		mlistView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		if (area.equals("province")) {
			// With no areas loaded yet, no adapter is set and the popup opens empty; the
			// area-loaded message fills it if the last popup built was the province one.
			if (areaList != null && areaList.size() > 0) {
				if (pAdapter == null) {
					pAdapter = new PopAdapter(mContext, areaList);
				}
				mlistView.setAdapter(pAdapter);
			}
		} else if (area.equals("city")) {
			if (citiesList != null) {
				// City and town adapters are reused and refreshed with the same list objects,
				// which the last pick above them has already refilled.
				if (cAdapter != null) {
					cAdapter.refresh(citiesList);
				} else {
					cAdapter = new PopAdapterCity(mContext, citiesList);
				}
				mlistView.setAdapter(cAdapter);
			}
		} else if (area.equals("town")) {
			if (townList != null) {
				if (tAdapter != null) {
					tAdapter.refresh(townList);
				} else {
					tAdapter = new PopAdapterTown(mContext, townList);
				}
				mlistView.setAdapter(tAdapter);
			}
		}

		// The popup is as wide as the row and three rows tall, e.g. a 600 by 80 px row gives a 600
		// by 240 px popup.
		int width = poptext.getWidth();
		int height = poptext.getHeight() * 3;
		window = new PopupWindow(popview, width, height, true);
		window.setFocusable(true);// 得到焦点
		window.setTouchable(true);// 设置点击事件     用户可以通过点击popupwindow而阻止他后面的activity中发生点击效果
		window.setOutsideTouchable(true);// 设置在之外点击
		// Focusable, with outside touches allowed and a background drawable set, so touching
		// outside the popup or pressing back closes it.
		window.setBackgroundDrawable(new ColorDrawable());// 设置背景
		window.update();
		// The bar is hidden at once because every list shown here already comes from memory.
		if(mProgressBar!=null){
			mProgressBar.setVisibility(View.GONE);
		}
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				window.dismiss();
				if (area.equals("province")) {
					// position indexes the list of the level being picked, so it picks the
					// matching province, city or town entry.
					contacts_provice.setText(areaList.get(position).getProvince().toString());
					// The city and town lists are cleared and refilled in place rather than
					// replaced, because their adapters keep these same list objects and are only
					// refreshed with them. A city and town picked for another province go.
					citiesList.clear();
					citiesList.addAll(areaList.get(position).getCities());
					isSelectProvince = true;
					contacts_city.setText("");
					contacts_town.setText("");
					townList.clear();
					isSelectCity = false;
					isSelectTown = false;
				} else if (area.equals("city")) {
					// A city pick keeps the province and clears only the town.
					contacts_city.setText(citiesList.get(position).getCity().toString());
					townList.clear();
					townList.addAll(citiesList.get(position).getCounty());
					isSelectCity = true;
					contacts_town.setText("");
					isSelectTown = false;
				} else if (area.equals("town")) {
					// A town pick leaves the levels above it unchanged.
					isSelectTown = true;
					contacts_town.setText(townList.get(position).toString());
				}
			}

		});
		// Anchored at the row's bottom-left corner, one pixel down.
		window.showAsDropDown(anchor, 0, 1);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}
	/**
	 * 异步任务，申请设备
	 * 
	 */  
	class ApplicationDevice extends AsyncTask<String, String, String> {
		/**
		 * The progress dialog opens on the UI thread before the request and is closed both here
		 * when doInBackground returns and by UIHandler on any message, whichever comes first.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.getInstance().showprogressDialog(mContext);
		}

		@Override
		protected String doInBackground(String... params) {
			// Sends the values captured at the last submit press, with the joined address string
			// as the address.
			VolleyManager.getInstance().applicationDevice(myHandler, userId, contactPhone, contacts_address,companyName,contactName);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.getInstance().cancelprogressDialog();
		}
	}
	/**
	 * Handles the result codes VolleyManager posts for area loading and submission; every message,
	 * known code or not, first closes the progress dialog.
	 */
	class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogUtil.getInstance().cancelprogressDialog();
			switch (msg.what) {
			
			case 201502096:
				ViewUtil.showToast(mContext, R.string.verify_params_error);
				break;
			case 1100093:
				ViewUtil.showToast(mContext, R.string.service_exception);
				break;
			case 201503021:	//申请失败
				ViewUtil.showToast(mContext, R.string.application_failed);
				break;
			case 201503022:	//地区已加载：已打开的省份列表也显示出来
				// This runs even when the province popup has already closed, because mlistView
				// keeps the last popup's list.
				if (mlistView != null && "province".equals(area)) {
					pAdapter = new PopAdapter(mContext, areaList);
					mlistView.setAdapter(pAdapter);
				}
				break;
			case 201503020:	//申请成功
				ViewUtil.showToast(mContext, R.string.application_successed);
				// The history screen opens on top, and this screen is not finished, so the filled
				// form stays behind it.
				Intent hisIntent = new Intent(ApplicationEquipment.this,ApplicationHisActivity.class);
				hisIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(hisIntent);
				overridePendingTransition(R.anim.activity_right_to_left_in,
						R.anim.activity_right_to_left_out);
				break;
			default:
				break;
			}
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no view consumes hides the soft keyboard, when a view has focus.
		InputMethodManager manager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Returns true only when a view has focus and the keyboard was actually hidden; otherwise
		// the touch counts as not consumed.
		return getCurrentFocus() != null && manager.hideSoftInputFromWindow(getCurrentFocus()
				.getWindowToken(), 0);
	}
	/**
	 * Back goes to the fromWhere screen like the return buttons, with no transition override.
	 * Returning true for every key consumes all keys that reach the activity, not only back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Intent appIntent2 = new Intent();
			if ("RequestDeviceActivity".equals(fromWhere)) {
				appIntent2.setClass(this, RequestDeviceActivity.class);
			} else {
				appIntent2.setClass(this, MainActivity.class);
			}
			appIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(appIntent2);
			finish();
	    }
	    return true;
	}
}
