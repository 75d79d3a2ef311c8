/*
 * A form for adding a new delivery address, or for editing one passed in under "addressBean", with
 * a name, a sex choice, a map-picked place and a free-text detail. The place comes back from
 * SelectLocaltionActivity as a PoiItem, which fills the address line and supplies the coordinates.
 * Submit validates the fields, disables the button and sends everything through addAddress with
 * this activity as the callback. On success the callback clears or updates any locally remembered
 * copies of the edited address before closing.
 */
package com.meltavio.cook.activity.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.meltavio.cook.MyApplication;
import com.meltavio.cook.R;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.business.BsfServiceManager;
import com.meltavio.cook.mode.AddressItem.AddressBean;
import com.meltavio.cook.mode.RefreshCookMeal;
import com.meltavio.cook.mode.SimpleResult;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.RetrofitUtils;
import com.meltavio.cook.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AddressTextWatcher;

public class EditMealAddressActivity extends BaseActivity implements OnCheckedChangeListener,Callback<SimpleResult>{
	private LinearLayout backButton;
	private TextView titleText,hintText,addressText;
	private EditText nameEdit,detailEdit;
	private RadioGroup sexGroup;
	private Button submitButton;
	private LinearLayout selectLocationLayout;
	private PoiItem selectedPoi;//地址搜索后选择的地址
	/**
	 * Sex code sent to the server: 0 for woman, 1 for man. It stays 1 unless the radio group
	 * reports a change.
	 */
	private int sexType =1;//性别
	/**
	 * Null when adding a new address. The title, the submit checks, the id sent and the success
	 * handling all branch on it.
	 */
	private AddressBean editingAddress;//要编辑的数据对象，新增时为空
	private String fullAddress;//定位的完整地址
	private String detailAddress;//详细信息
	private String userName;//新增或修改用户名字
	private String location;//经纬度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_meal_address);
		MyApplication.getInstance().addActivity(this);
		editingAddress =  (AddressBean) getIntent().getSerializableExtra("addressBean");//要编辑的实体
		init();
		
		if(editingAddress!=null){//编辑赋值
			nameEdit.setText(editingAddress.getName());
			if(editingAddress.getSex()==0){//性别--0：女，1：男
				sexGroup.check(R.id.rb_sex_woman);
			}else{
				sexGroup.check(R.id.rb_sex_man);
			}
			addressText.setText(editingAddress.getAddress());
			detailEdit.setText(editingAddress.getAddressDetail());
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBack:
			finish();
			this.overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_enter);
			break;
		case R.id.btn_address_select:
			Intent intent = new Intent(EditMealAddressActivity.this, SelectLocaltionActivity.class);
			startActivityForResult(intent,0);
			break;
		case R.id.btn_submit:
			/** 1.校验输入**/
			if(editingAddress==null){//新增时
				// A new address cannot be submitted until a place has been picked, while an edited
				// one may keep its stored location.
				if(selectedPoi==null){
					ToastUtils.showShortToast("您未定位请先定位");
					break;
				}
			}
			detailAddress = detailEdit.getText().toString();//详细信息
			// An empty detail is allowed and is sent as an empty string, unlike the name and the
			// address line, which stop the submit.
			if(TextUtils.isEmpty(detailAddress)){
				detailAddress= "";
			}
			userName = nameEdit.getText().toString();//姓名
			if(TextUtils.isEmpty(userName)){
				ToastUtils.showShortToast("您未填写姓名");
				break;
			}
			/** 3.获取网络接口 **/
			BsfServiceManager client = RetrofitUtils.createApiForJson();
			fullAddress = addressText.getText().toString();
			if(TextUtils.isEmpty(fullAddress)){
				ToastUtils.showShortToast("您未定位地址");
				break;
			}
			/** 4.设置位置参数 **/
			if(selectedPoi!=null){//新增
				LatLonPoint point = selectedPoi.getLatLonPoint();
				location = point.getLongitude()+","+point.getLatitude();
			}else{//编辑
				location = editingAddress.getLocation();
			}
			/** 5.发送请求 **/
			submitButton.setEnabled(false);
			// The id is empty for a new address. The button disabled just above stays off until
			// success or failure turns it back on, which blocks duplicate submits while a request
			// is in flight.
			client.addAddress(editingAddress==null?"":editingAddress.getId(), //处理地址的ID,新增不传
					userName, location, fullAddress, detailAddress, 
					sexType, MySharedPreferences.getStringValue(EditMealAddressActivity.this, "UserId"),this);//处理网络操作
			break;
			
		default:
			break;
		}
	}


	//获取地址
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are ignored. Any returned intent carrying a PoiItem under
		// "address" replaces the selection, and the address line becomes the district name,
		// snippet and title joined with no separator.
		if(data!=null){
			Bundle bundle = data.getExtras();
			PoiItem poiItem = bundle.getParcelable("address");
			if(poiItem!=null){
				selectedPoi = poiItem;
				addressText.setText(poiItem.getAdName()+poiItem.getSnippet()+poiItem.getTitle());
			}
		}
	}

	@Override
	public void initView() {
		backButton = (LinearLayout)findViewById(R.id.leftBack);
		titleText = (TextView)findViewById(R.id.rightBack);
		titleText.setText(editingAddress==null?"新增地址":"编辑收餐地址");
		hintText = (TextView)findViewById(R.id.rightBackSub);
		hintText.setVisibility(View.INVISIBLE);//隐藏副标题
		nameEdit = (EditText)findViewById(R.id.et_name);
		sexGroup = (RadioGroup)findViewById(R.id.rg_sex);
		addressText=(TextView)findViewById(R.id.tv_address);
		detailEdit = (EditText)findViewById(R.id.et_address_detail);
		submitButton = (Button)findViewById(R.id.btn_submit);
		selectLocationLayout =  (LinearLayout)findViewById(R.id.btn_address_select);
		
	}

	@Override
	public void bindEvent() {
		backButton.setOnClickListener(this);
		selectLocationLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		sexGroup.setOnCheckedChangeListener(this);
		nameEdit.addTextChangedListener(new AddressTextWatcher(EditMealAddressActivity.this, nameEdit));
		detailEdit.addTextChangedListener(new AddressTextWatcher(EditMealAddressActivity.this, detailEdit));
		
	}

	@Override
	public void failure(RetrofitError error) {
		submitButton.setEnabled(true);
		ToastUtils.showShortToast("网络请求失败，请稍后再试");
	}

	@Override
	public void success(SimpleResult result, Response response) {
		submitButton.setEnabled(true);
		if(result!=null&&result.getCode()==0){
			//操作成功
			ToastUtils.showShortToast(editingAddress==null?"添加地址成功":"编辑地址成功");
			//如果要编辑的地址是本地保存的地址，需要清空本地保存的地址
			if(editingAddress!=null){	
				// Shared preferences may hold a remembered address under "AddressBean". If it has
				// the id just edited, it is cleared rather than left with the old values.
				AddressBean lastOne = MySharedPreferences.getObject(MyApplication.getInstance(), "AddressBean", AddressBean.class);
				if(lastOne!=null&&editingAddress.getId().equals(lastOne.getId())){//更新了本地保存的地址
					MySharedPreferences.setObject(MyApplication.getInstance(), "AddressBean",null);
				}
			}
			//更新了上次选中的收餐地址
			if(editingAddress!=null&&//编辑
					MyApplication.last_AddressBean!=null&&//上次选中
					editingAddress.getId().equals(MyApplication.last_AddressBean.getId())){//编辑的是上次选中的
				// Reached only when the edited address is also the in-memory last selection. The
				// submitted values are copied onto it, it becomes the last selection, and a
				// RefreshCookMeal event carries it to subscribers.
				editingAddress.setName(userName);
				editingAddress.setLocation(location);
				editingAddress.setAddress(fullAddress);
				editingAddress.setAddressDetail(detailAddress);
				editingAddress.setSex(sexType);
				MyApplication.last_AddressBean = editingAddress;
				EventBus.getDefault().post(new RefreshCookMeal(editingAddress));
			}
			
			finish();
		}else if(result!=null){
			// A non-zero code shows the server's message and keeps the form open, while a null
			// body only re-enables the button.
			ToastUtils.showShortToast(result.getMsg());
		}
	}

	//radio选择监听
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_sex_woman:
			sexType = 0;
			break;
		case R.id.rb_sex_man:
			sexType = 1;
			break;

		default:
			break;
		}
	}

	/** 过滤用户输入特殊字符 **/
	public static String stringFilter(String str) {
		// Removes every character that is not an ASCII letter, an ASCII digit or a CJK ideograph
		// in U+4E00 to U+9FA5, then trims, so "a b#1中" becomes "ab1中".
		String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}
}
