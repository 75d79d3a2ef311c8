/*
 * Adapter that turns a list of device applications into list rows, each showing the code, phone,
 * address, apply date and review status. getView inflates the row layout once per recycled view,
 * caches its six text views in a ViewHolder stored as the view's tag, and then fills them from the
 * item at that position. The status value picks both the status label and the message line, and
 * for rejected items the message comes from the item's fail reason.
 */
package com.meltavio.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltavio.cook.mode.ApplyDevice;
import com.ixlerex.weican.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class ApplicationHisAdapter extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;

	/**
	 * Formats apply dates as four-digit year, month and day joined by hyphens; it is held per
	 * adapter and used only from getView.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private String sd;
	
	/**
	 * One holder reference reassigned on every getView call; it only ever points at the holder of
	 * the row being bound.
	 */
	ViewHolder holder;
	// 设备申请记录列表
	protected List<ApplyDevice> deviceList;

	// 构造方法
	public ApplicationHisAdapter(Context context, List<ApplyDevice> datas) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.deviceList = datas;
	}

	// 更新数据
	public void update(List<ApplyDevice> datas) {
		// Replaces the list reference, not its contents, and redraws; passing null makes getCount
		// return 0.
		deviceList = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null != deviceList ? deviceList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount this has no null check; the list view only asks for positions below
		// getCount.
		return deviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout attributes on the row XML's root are not
			// applied.
			convertView = mInflater.inflate(R.layout.application_his_item, null);

			holder.shenqing_no1 = (TextView) convertView.findViewById(R.id.shenqing_no1);
			holder.shenqing_phone1 = (TextView) convertView.findViewById(R.id.shenqing_phone1);
			holder.shenqing_address1 = (TextView) convertView.findViewById(R.id.shenqing_address1);
			holder.shenqing_date1 = (TextView) convertView.findViewById(R.id.shenqing_date1);
			holder.shenqing_statu1 = (TextView) convertView.findViewById(R.id.shenqing_statu1);
			holder.shenqing_msg = (TextView) convertView.findViewById(R.id.shenqing_msg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Null fields are shown as empty text so a recycled row never keeps the previous item's
		// value.
		if (deviceList.get(position).getCode() != null) {
			holder.shenqing_no1.setText(deviceList.get(position).getCode().toString());
		} else {
			holder.shenqing_no1.setText("");
		}

		if (deviceList.get(position).getTel() != null) {
			holder.shenqing_phone1.setText(deviceList.get(position).getTel().toString());
		} else {
			holder.shenqing_phone1.setText("");
		}

		if (deviceList.get(position).getAddress() != null) {
			holder.shenqing_address1.setText(deviceList.get(position).getAddress().toString());
		} else {
			holder.shenqing_address1.setText("");
		}

		if (deviceList.get(position).getApplyDate() != null) {
			sd = sdf.format(deviceList.get(position).getApplyDate());
			holder.shenqing_date1.setText(sd);
		} else {
			holder.shenqing_date1.setText("");
		}

		// getStatus yields an int; values outside 0 to 3 leave the status and message views as the
		// recycled row had them.
		int status = deviceList.get(position).getStatus();

		// 0待审核1审核中2审核通过3审核拒绝
		if (status == 0) {
			holder.shenqing_statu1.setText(R.string.application_wait_shenhe);
			holder.shenqing_msg.setText(R.string.application_daishenhe_msg);
		} else if (status == 1) {
			holder.shenqing_statu1.setText(R.string.application_shenhezhong);
			holder.shenqing_statu1.setTextColor(mContext.getResources().getColor(R.color.title_bar_color));
			holder.shenqing_msg.setText(R.string.application_shenhezhong_msg);
		} else if (status == 2) {
			holder.shenqing_statu1.setText(R.string.application_passed);
			holder.shenqing_statu1.setTextColor(mContext.getResources().getColor(R.color.title_bar_color));
			holder.shenqing_msg.setText(R.string.application_passed_msg);
			holder.shenqing_msg.setBackgroundColor(mContext.getResources().getColor(R.color.title_bar_color));
		} else if (status == 3) {
			holder.shenqing_statu1.setText(R.string.application_no_pass);
			holder.shenqing_msg.setText(deviceList.get(position).getFailReason());
		}

		return convertView;
	}

	class ViewHolder {
		TextView shenqing_no1;
		TextView shenqing_phone1;
		TextView shenqing_address1;
		TextView shenqing_date1;
		TextView shenqing_statu1;
		TextView shenqing_msg;
	}

}
