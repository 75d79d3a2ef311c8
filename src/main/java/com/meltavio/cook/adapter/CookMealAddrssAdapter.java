/*
 * Binds a list of meal-delivery addresses to swipeable rows and handles the server reply to a
 * delete request. luzhi_list keeps the entries whose type is 1 and is rebuilt from mDatas on
 * construction and after every notifyDataSetChanged. Each row's edit and delete listeners are
 * created with this adapter. Before a delete reply arrives, selectedPosition must point at the row
 * being removed, because success reads and removes that index. It also clears the stored default
 * address or the current device when they refer to the removed entry.
 */
package com.meltavio.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.R;
import com.meltavio.cook.bluetooth.util.Costants;
import com.meltavio.cook.mode.AddressItem;
import com.meltavio.cook.mode.CommonBean;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.ToastUtils;
import com.meltavio.cook.view.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AddressDeleteListener;
import unnamed.AddressEditListener;

public class CookMealAddrssAdapter extends BaseAdapter implements
		Callback<CommonBean> {
	protected LayoutInflater mInflater;
	public Context mContext;
	public List<AddressItem.AddressBean> mDatas;
	public List<AddressItem.AddressBean> luzhi_list;
	ViewHolder holder;
	private boolean swipeEnabled;
	private SwipeListView swipeListView;
	private boolean checked = false;
	/**
	 * Index in mDatas of the row whose deletion awaits a reply; it must still be valid when
	 * success runs, since that method reads it several times and then removes it.
	 */
	private int selectedPosition = 0;

	public CookMealAddrssAdapter(Context context) {
		// Starts with no data, swipe enabled and no list view, so getCount returns 0 until a list
		// is supplied.
		this(context, null, true, null);
	}

	public CookMealAddrssAdapter(Context context, List<AddressItem.AddressBean> datas,
			boolean swipeEnabled, SwipeListView swipeListView) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mDatas = datas;
		this.swipeEnabled = swipeEnabled;
		this.swipeEnabled = swipeEnabled;
		this.swipeListView = swipeListView;

		this.luzhi_list = new ArrayList<AddressItem.AddressBean>();
		refreshType1List();

	}

	public static void setSelectedPosition(CookMealAddrssAdapter adapter, int position) {
		adapter.selectedPosition = position;
	}

	public static boolean isSwipeEnabled(CookMealAddrssAdapter adapter) {
		return adapter.swipeEnabled;
	}

	private void refreshType1List() {
		luzhi_list.clear();
		if (mDatas != null && mDatas.size() > 0) {
			for (AddressItem.AddressBean addressBean : mDatas) {
				if (addressBean.getType() == 1) {
					luzhi_list.add(addressBean);
				}
			}
		}
	}

	/**
	 * Every data change made here, whether in updataAndClear, updata or a successful delete, ends
	 * by rebuilding luzhi_list through this override.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		refreshType1List();
	}

	@Override
	public int getCount() {
		return mDatas != null ? mDatas.size() : 0;
	}

	/**
	 * 刷新
	 * 
	 * @param datas
	 */
	public void updataAndClear(List<AddressItem.AddressBean> datas) {
		// When a list is already held, its contents are replaced in place and the caller's list is
		// only copied from. When none is held, the caller's own list object is adopted, so later
		// updata calls append to it.
		if (this.mDatas != null) {
			this.mDatas.clear();
			this.mDatas.addAll(datas);
		} else {
			this.mDatas = datas;
		}
		notifyDataSetChanged();
	}

	/**
	 * 上拉添加
	 * 
	 * @param datas
	 */
	public void updata(List<AddressItem.AddressBean> datas) {
		if (this.mDatas != null) {
			this.mDatas.addAll(datas);
		} else {
			this.mDatas = datas;
		}
		notifyDataSetChanged();
	}

	@Override
	public AddressItem.AddressBean getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids of later rows shift down by one after a row is
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row brings its ViewHolder in its tag; only a newly inflated row looks its
		// views up.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_addresslist, null);
			holder.icon=(ImageView) convertView.findViewById(R.id.adapter_address_icon);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.adapter_address_name);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.address_detail);
			holder.defaultView = (TextView) convertView
					.findViewById(R.id.is_default);
			holder.editView = (ImageView) convertView
					.findViewById(R.id.adapter_address_img_write);

			holder.deleteView = (ImageView) convertView
					.findViewById(R.id.adapter_item_delect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AddressItem.AddressBean bean = mDatas.get(position);
		
		// The stored default address is read once per bound row. A row gets the default marker
		// only when its id equals the stored id, and the text is reset otherwise so a recycled row
		// drops an old marker.
		AddressItem.AddressBean defaultbean =  MySharedPreferences.getObject(MyApplication.getInstance(), "AddressBean", AddressItem.AddressBean.class);
		// 标记默认收餐地址
		if(defaultbean==null){
			holder.defaultView.setText("");
		}else{
			if(defaultbean.getId().equals(bean.getId())){
				holder.defaultView.setText("!默认收餐地址");
			}else{
				holder.defaultView.setText("");
			}
			
		}
		// Type 1 entries get their own icon, a cleared and transparent edit image, and the address
		// alone. Other types show the edit image on white and the address followed by its detail.
		if(bean.getType()==1){
			holder.icon.setImageResource(R.drawable.standard_icon_lz);
			holder.editView.setImageBitmap(null);
			holder.editView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			holder.addressView.setText(bean.getAddress());
		}else{
			holder.icon.setImageResource(R.drawable.standard_icon_addressadd_press);
			holder.editView.setImageResource(R.drawable.standard_addressedit);
			holder.editView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.addressView.setText(bean.getAddress()+bean.getAddressDetail());
		}
		// The edit and delete listeners below are rebuilt on every bind, so a recycled row acts on
		// its current bean and position rather than the ones it showed before.
		holder.nameView.setText(bean.getName());
		
		// 设置编辑
		holder.editView.setOnClickListener(new AddressEditListener(this,bean));
		
		// 设置删除
		holder.deleteView.setOnClickListener(new AddressDeleteListener(this,position));
		return convertView;
	}
	
	@Override
	public void failure(RetrofitError error) {
		// A failed request only closes the progress dialog; the list stays unchanged.
		DialogUtil.getInstance().cancelprogressDialog();
	}

	@Override
	public void success(CommonBean result, Response response) {
		// Code 0 means the server accepted the delete. The stored default is cleared if it matched
		// the removed id. A type 1 entry whose id equals CurDeviceId also drops the current device
		// and blanks the three device preferences. Both checks read mDatas at selectedPosition, so
		// they must run before the row is removed.
		if (result.getCode() == 0) {
			//先判断此地址是不是默认地址
			AddressItem.AddressBean defaultbean =  MySharedPreferences.getObject(MyApplication.getInstance(), "AddressBean", AddressItem.AddressBean.class);
			String addressid= mDatas.get(selectedPosition).getId();
			if(defaultbean!=null&&defaultbean.getId().equals(addressid)){
					MySharedPreferences.setObject(MyApplication.getInstance(), "AddressBean", null);
				
			}

			if (mDatas.get(selectedPosition).getType() == 1
					&& mDatas
							.get(selectedPosition)
							.getId()
							.equals(MySharedPreferences.getStringValue(
									mContext, "CurDeviceId"))) {
				Costants.deviceList.remove(Costants.currentDevice);
				Costants.currentDevice = null;
				MySharedPreferences.getSharedPref(MyApplication.myContext)
						.edit().putString("CurDeviceId", "").commit();
				MySharedPreferences.getSharedPref(MyApplication.myContext)
						.edit().putString("CurDeviceAdress", "").commit();
				MySharedPreferences.getSharedPref(MyApplication.myContext)
						.edit().putString("CurDeviceCusName", "").commit();
			}
			DialogUtil.getInstance().cancelprogressDialog();
			mDatas.remove(selectedPosition);
			this.notifyDataSetChanged();
			if (swipeListView != null) {
				swipeListView.closeOpenedItems();
			}
			ToastUtils.showShortToast("删除地址成功");
		} else {
			ToastUtils.showShortToast("删除地址失败");
		}
	}

	/**
	 * Kept in each row's tag so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		ImageView icon;
		TextView nameView;
		TextView defaultView;
		TextView addressView;
		ImageView deleteView;
		ImageView editView;
	}

}
