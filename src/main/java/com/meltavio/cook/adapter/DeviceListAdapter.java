/*
 * Shows bound devices as list rows and lets the user unbind one through a bottom popup. A row's
 * button records its index in myPosition and opens the popup. The popup's delete button sends the
 * unbind request on a new thread. UIHandler then receives the result message, removes the entry
 * from mDatas, republishes the list in Costants and, when needed, moves the stored current device.
 * mDatas is the caller's list object and is changed in place, so the caller sees removals too, and
 * one PopupWindow is created once and reused for every row.
 */
package com.meltavio.cook.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.login.LoginActivity;
import com.meltavio.cook.bluetooth.mode.Device;
import com.meltavio.cook.bluetooth.util.Costants;
import com.meltavio.cook.bluetooth.util.StringOperate;
import com.meltavio.cook.business.VolleyManager;
import com.meltavio.cook.util.CommonUtil;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.ViewUtil;
import com.meltavio.cook.view.diaglog.SelectMessageDialog;
import com.ixlerex.weican.R;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<Device> mDatas;
	ViewHolder holder;
	/**
	 * Created with the default Handler constructor, so it runs on the Looper of the thread that
	 * builds the adapter; the unbind result reaches the UI through it.
	 */
	private UIHandler myHandler = new UIHandler();
	private boolean isCurrentDivece = false;
	public  DeviceListAdapter(Context context,List<Device> datas){
		mContext=context;
		mInflater=LayoutInflater.from(mContext);
		mDatas=datas;
	}
	
	/**
	 * Called after the list changes; besides redrawing the rows it closes the popup if one exists.
	 */
	public void update() {
		notifyDataSetChanged();
		if(popupWindow != null){
			popupWindow.dismiss();
		}
	}
	
	@Override
	public int getCount() {
		return (mDatas != null ? mDatas.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.device_item, null);
			holder.device_name = (TextView)convertView.findViewById(R.id.device_item_name);
			holder.device_img=(ImageView)convertView.findViewById(R.id.device_item_icon);
			holder.device_address = (TextView) convertView.findViewById(R.id.device_item_address);
			holder.device_item_btn = (ImageButton) convertView.findViewById(R.id.device_item_btn);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// A custom name that is null or the literal text "null" shows as blank; the address below
		// follows the same rule.
		if(mDatas.get(position).getCustomName() != null && !mDatas.get(position).getCustomName().equals("null")){
			holder.device_name.setText(mDatas.get(position).getCustomName().toString());
		}else {
			holder.device_name.setText("");
		}
		if(mDatas.get(position).getAddress() != null && !mDatas.get(position).getAddress().equals("null")){
			holder.device_address.setText(mDatas.get(position).getAddress().toString());
		}else {
			holder.device_address.setText("");
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		holder.device_item_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Kept in a field rather than passed along because the delete listener and
				// UIHandler both read it later, after this click has returned.
				myPosition = position;
				// With one device left the popup never opens, so the last device cannot be unbound
				// from this list.
				if(mDatas.size()==1){
					ViewUtil.showToast(mContext, R.string.only_one_device);
				}else{
					showPopupWindow(position);
				}
			}
		});
		
        return convertView;
	}
	
	/**
	 * 展示popupWindow
	 * */
	private void showPopupWindow(int position){
		// A fresh content view is inflated on every call and replaces the previous one in the
		// shared popup.
		RelativeLayout deleteView=(RelativeLayout)mInflater.inflate(R.layout.device_delete_popwindow,null);
		Button delete_btn=(Button)deleteView.findViewById(R.id.delete_btn);
		Button bt_cancel=(Button)deleteView.findViewById(R.id.cancelBtn);
		TextView delete_txt2 = (TextView)deleteView.findViewById(R.id.delete_txt2);
		delete_txt2.setText(mDatas.get(myPosition).getCustomName());
		delete_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The id is read through myPosition when delete is pressed, so it belongs to the
				// row whose button opened the popup last.
				final String deviceId = mDatas.get(myPosition).id;
				final String userId = MySharedPreferences.getStringValue(mContext, "UserId").toString();
				if (CommonUtil.isNetworkAvailable(mContext)) {//判断是否网络连接正常
						 if ( userId != null && !StringOperate.isEmpty(userId)){
							 DialogUtil.getInstance().showprogressDialog(mContext);
							 try{
								// The request runs off the UI thread and its outcome comes back as
								// a message to myHandler; the catch only covers creating and
								// starting the thread.
								new Thread(new Runnable() {
									@Override
									public void run() {
										VolleyManager.getInstance().begin_unBindDevice(myHandler, userId, deviceId);
									}
								}).start();
							 }catch (Exception e) {
								 DialogUtil.getInstance().cancelprogressDialog();
								 e.printStackTrace();
								}
						 }else {
							 // Without a stored user id the user is offered the login screen and
							 // is also shown a toast.
							 new SelectMessageDialog(){
								@Override
								public void yesOnClickListener() {
									Intent loginIntent = new Intent(mContext, LoginActivity.class);
									mContext.startActivity(loginIntent);
								}
								@Override
								public void noOnClickListener() {}
							 }.showDialog(mContext, R.string.login_txt, R.string.is_purcase_login, false);
							ViewUtil.showToast(mContext, R.string.no_login);
						}
				}else {
					ViewUtil.showToast(mContext, R.string.netNotConnect);
				}
			}
		});
		
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popupWindow != null){
					popupWindow.dismiss();
				}
			}
		});
		// Built on first use only; the background drawable together with the focusable and
		// outside-touchable settings lets taps outside the popup close it.
		if (popupWindow == null) {
			//初始化PopupWindow
			popupWindow = new PopupWindow(mContext);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setAnimationStyle(R.style.popuStyle);
		}
			popupWindow.setContentView(deleteView);
			// The anchor view only supplies the window, and Gravity.BOTTOM with zero offsets
			// places the popup at the bottom of that window.
			popupWindow.showAtLocation(holder.device_item_btn, Gravity.BOTTOM, 0, 0);
			//每次加载的时候刷新一次
			popupWindow.update();
	}
	
	private PopupWindow popupWindow;
	/**
	 * Index of the row whose unbind button was tapped, shared by the delete listener and
	 * UIHandler.
	 */
	private int myPosition;


	public class ViewHolder {
		private TextView device_name;
		private ImageView device_img;
		private TextView device_address;
		private ImageButton device_item_btn;
	}
	
	class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			    case 10070: // unbind succeeded
			    	DialogUtil.getInstance().cancelprogressDialog();
			    	// Checked before the removal, while myPosition still points at the unbound
			    	// device. For example, with [A, B, C], myPosition 1 and CurDeviceId equal to
			    	// B's id, the flag is true and after removal A becomes current.
			    	isCurrentDivece = mDatas.get(myPosition).id.equals(MySharedPreferences.getStringValue(mContext, "CurDeviceId"));
			    	mDatas.remove(myPosition);
					// Costants.deviceList now refers to this same list object.
					Costants.deviceList = mDatas;
					// Only when the removed one was the current device does the first remaining
					// device become current.
					if(isCurrentDivece && mDatas.size()>0){
						Costants.currentDevice = mDatas.get(0);
						MySharedPreferences.setString(MyApplication.myContext, "CurDeviceId",mDatas.get(0).getId());
						MySharedPreferences.setString(MyApplication.myContext, "CurDeviceAdress",mDatas.get(0).getAddress());
						MySharedPreferences.setString(MyApplication.myContext, "CurDeviceCusName",mDatas.get(0).getCustomName());
					}else if(isCurrentDivece){
						MySharedPreferences.getSharedPref(MyApplication.myContext).edit().putString("CurDeviceId","").commit();
						MySharedPreferences.getSharedPref(MyApplication.myContext).edit().putString("CurDeviceAdress", "").commit();
						MySharedPreferences.getSharedPref(MyApplication.myContext).edit().putString("CurDeviceCusName", "").commit();
					}
					update();
			    	ViewUtil.showToast(mContext,R.string.unBind_success);
			    	if(popupWindow != null){
						popupWindow.dismiss();
					}
			    	break;
			    case 10071: // unbind failed
			    	DialogUtil.getInstance().cancelprogressDialog();
			    	ViewUtil.showToast(mContext,R.string.unBind_failed);
			    	if(popupWindow != null){
						popupWindow.dismiss();
					}
			    	break;
			    // Unlike the two cases above, the popup stays open here.
			    case 100710: // request error
			    	DialogUtil.getInstance().cancelprogressDialog();
			    	ViewUtil.showToast(mContext,R.string.netNotConnect);
			    break;
			}
		}
	}
}
