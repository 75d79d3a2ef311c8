/*
 * Binds orders to rows that show the order number, the order time, a status label and a
 * non-scrolling grid of the order's recipes. Each bind builds a new OrderRecipeAdapter for the
 * grid. Tapping any grid tile opens MyOrderDetailActivity2 for that row's order, so the adapter
 * must be created with an Activity context.
 */
package com.meltavio.cook.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltavio.cook.activity.myorders.MyOrderDetailActivity2;
import com.meltavio.cook.mode.Order;
import com.meltavio.cook.mode.RecipeSimple;
import com.meltavio.cook.view.NoScrollGridView;
import com.ixlerex.weican.R;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<Order> orderList;
	private List<RecipeSimple> recipeList = new ArrayList<RecipeSimple>();
	ViewHolder holder;
	public  OrderAdapter(Context context,List<Order> datas){
		mContext=context;
		mInflater=LayoutInflater.from(mContext);
		orderList=datas;
	}
	
	public void update(List<Order> datas) {
		orderList = datas;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (orderList != null ? orderList.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.order_item_layout, null);
			holder.order_no_content = (TextView) convertView.findViewById(R.id.order_no_content);
			holder.order_gridView = (NoScrollGridView) convertView.findViewById(R.id.order_gridView);
			holder.order_time_content = (TextView) convertView.findViewById(R.id.order_time_content);
			holder.order_status = (TextView) convertView.findViewById(R.id.order_status);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		if(orderList.get(position).getOrderNo() != null){
			holder.order_no_content.setText(orderList.get(position).getOrderNo().toString());
		}
		if(orderList.get(position).getOrderDt() != null){
			holder.order_time_content.setText(orderList.get(position).getOrderDt().toString());
		}
		
		// Status codes map to labels: "0" placed, "1" completed, "2" or "3" delivering, "4" or "5"
		// returned. Any other code leaves the label as the recycled row had it.
		if(orderList.get(position).getStatus().toString().equals("0")){
			holder.order_status.setVisibility(View.VISIBLE);
			holder.order_status.setText("已下单");
		}else if(orderList.get(position).getStatus().toString().equals("1")){
			holder.order_status.setVisibility(View.VISIBLE);
			holder.order_status.setText("已完成");
		}else if (orderList.get(position).getStatus().toString().equals("2") || orderList.get(position).getStatus().toString().equals("3")) {
			holder.order_status.setVisibility(View.VISIBLE);
			holder.order_status.setText("派送中");
		}else if (orderList.get(position).getStatus().toString().equals("4") || orderList.get(position).getStatus().equals("5")) {
			holder.order_status.setVisibility(View.VISIBLE);
			holder.order_status.setText("已退单");
		}

		
		// This instance list is cleared and refilled on every bind and only its size is checked;
		// the grid adapter gets the order's own recipe list.
		recipeList.clear();
		recipeList.addAll(orderList.get(position).getRecipeList());
		// When the order has no recipes, the grid keeps whatever adapter it had before, which on a
		// recycled row is the previous order's.
		if(recipeList!=null && recipeList.size()>0){
			OrderRecipeAdapter recipeAdapter = new OrderRecipeAdapter(mContext, orderList.get(position).getRecipeList(),"OrderAdapter");
			holder.order_gridView.setAdapter(recipeAdapter);
		}
		
		// The listener captures the row's position, so every tile in the grid leads to the same
		// order and itemPosition is not used.
		holder.order_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int itemPosition, long id) {
				// Opens the details of the order this row belongs to
				Intent toIntent=new Intent(mContext,MyOrderDetailActivity2.class);
				// Passes the order id as text, together with the remind time, as extras for the
				// detail screen.
				if(orderList!=null && orderList.size()>0){
					toIntent.putExtra("orderId", orderList.get(position).getId().toString());
					toIntent.putExtra("remindTime", orderList.get(position).getRemindTime());
				}
				// The cast that follows requires mContext to be an Activity; the override gives
				// the transition its right-to-left slide.
				mContext.startActivity(toIntent);
				((Activity) mContext)
				.overridePendingTransition(R.anim.activity_right_to_left_in,R.anim.activity_right_to_left_out);
				
			}
		});
        return convertView;
	}
	
	/**
	 * Static, so holders keep no reference to the adapter; each instance is stored as its row
	 * view's tag.
	 */
	public static class ViewHolder {
		public TextView order_no_content;
		NoScrollGridView order_gridView;
		TextView order_time_content;
		TextView order_status;
	}
	
	
}
