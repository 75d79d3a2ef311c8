/*
 * Binds Coupons to list rows. getView fills the price and note text from the coupon's couType and
 * formats the validity dates, then isCanUse colors the row from the separate type field. Every row
 * goes through isCanUse with isFree set to true, so the styling branch always runs and the row
 * container is made non-clickable.
 */
package com.meltavio.cook.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavio.cook.mode.Coupons;
import com.meltavio.cook.util.FloatUtils;
import com.ixlerex.weican.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class MyYouhjAdapter extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<Coupons> mYouhjList;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private String sd;

	public MyYouhjAdapter(Context context, List<Coupons> datas) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mYouhjList = datas;
	}

	public void update(List<Coupons> datas2) {
		mYouhjList = datas2;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mYouhjList != null ? mYouhjList.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return mYouhjList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_youhj_item, null);
			holder.youhj_price = (TextView) convertView.findViewById(R.id.youhj_price);// 面值
			holder.youhj_note_txt = (TextView) convertView.findViewById(R.id.youhj_note_txt);// 描述
			holder.youhj_start_time = (TextView) convertView.findViewById(R.id.youhj_start_time);// 开始时间
			holder.youhj_end_time = (TextView) convertView.findViewById(R.id.youhj_end_time);// 结束时间
			holder.ll_convertView = (LinearLayout) convertView
					.findViewById(R.id.ll_convertView);// 布局
			holder.tv_use = (TextView) convertView.findViewById(R.id.tv_use);
			holder.user_time = (TextView) convertView
					.findViewById(R.id.user_time);// 时间段
			holder.free_bg = (LinearLayout) convertView
					.findViewById(R.id.free_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Coupons item = mYouhjList.get(position);
		// Any couType outside 1 to 4 leaves price and note unchanged, which on a recycled row
		// means the previous coupon's text.
		switch (item.getCouType()) {
		case 1:// 赠品券
			holder.youhj_price.setText("赠品券");
			holder.youhj_note_txt.setText(item.getRecipeName());
			break;
		case 2:// 立减券
			// The price reads as the value returned by FloatUtils.DeleteFloatZero followed by the
			// yuan-coupon suffix; case 3 builds the same price text.
			holder.youhj_price.setText(FloatUtils.DeleteFloatZero(item
					.getFreeMoney()) + "元优惠券");
			holder.youhj_note_txt.setText("立马就减");
			break;
		case 3:// 满减券
			holder.youhj_price.setText(FloatUtils.DeleteFloatZero(item
					.getFreeMoney()) + "元优惠券");
			// The note names the order minimum; for example, conditionsOfUse 50 gives "订单满50元使用".
			holder.youhj_note_txt.setText("订单满" + item.getConditionsOfUse()
					+ "元使用");
			break;
		case 4:// 免单券
			holder.youhj_price.setText("免单券");
			holder.youhj_note_txt.setText("免去订单内最贵商品");
			break;

		default:
			break;
		}
		holder.youhj_start_time.setText(sdf.format(item
				.getEffectiveStartTime()));
		holder.youhj_end_time.setText(sdf.format(item.getEffectiveEndTime()));
		// Passed true here, the only call in this adapter.
		isCanUse(true, holder, item);
		return convertView;
	}

	/**
	 * Styles a row by item.getType(), not couType. Type 1 uses rgb(233, 87, 90) with
	 * coupons_lisong_item_bg, and types 2 and 3 share rgb(249, 122, 69) with
	 * coupons_lijian_item_bg. Any other type changes no colors, so a recycled row keeps its
	 * earlier styling; the clickable and focusable flags are still set in every case.
	 */
	public void isCanUse(boolean isFree, ViewHolder holder,Coupons item) {
		TextView tv_use = holder.tv_use;
		LinearLayout free_bg = holder.free_bg;
		LinearLayout ll_convertView = holder.ll_convertView;
		TextView user_time = holder.user_time;
		TextView youhj_start_time = holder.youhj_start_time;
		TextView youhj_end_time = holder.youhj_end_time;
		if (isFree) {
			int type = item.getType();
			switch (type) {
			case 1:
				tv_use.setText("可以使用");
				int rgb2 = Color.rgb(233, 87, 90);
				tv_use.setTextColor(rgb2);
				youhj_end_time.setTextColor(rgb2);
				youhj_start_time.setTextColor(rgb2);
				user_time.setTextColor(rgb2);
				free_bg.setBackgroundColor(rgb2);
				ll_convertView
						.setBackgroundResource(R.drawable.coupons_lisong_item_bg);
				break;
			case 2:
				tv_use.setText("可以使用");
				int rgb = Color.rgb(249, 122, 69);
				tv_use.setTextColor(rgb);
				youhj_start_time.setTextColor(rgb);
				youhj_end_time.setTextColor(rgb);
				user_time.setTextColor(rgb);
				free_bg.setBackgroundColor(rgb);
				ll_convertView
						.setBackgroundResource(R.drawable.coupons_lijian_item_bg);

				break;
			case 3:
				tv_use.setText("可以使用");
				int rgb1 = Color.rgb(249, 122, 69);
				tv_use.setTextColor(rgb1);
				user_time.setTextColor(rgb1);
				youhj_start_time.setTextColor(rgb1);
				youhj_end_time.setTextColor(rgb1);
				free_bg.setBackgroundColor(rgb1);
				ll_convertView
						.setBackgroundResource(R.drawable.coupons_lijian_item_bg);
				break;

			default:
				break;
			}

		}
		// With isFree true the container is neither clickable nor focusable, so it does not
		// consume taps itself and the list's own item click handling can receive them.
		ll_convertView.setClickable(!isFree);
		ll_convertView.setFocusable(!isFree);

	}

	public class ViewHolder {
		private TextView youhj_price;
		private TextView youhj_note_txt;
		private TextView youhj_start_time;
		private TextView youhj_end_time;
		private LinearLayout ll_convertView;
		private TextView tv_use;
		private LinearLayout free_bg;
		private TextView user_time;

	}
}
