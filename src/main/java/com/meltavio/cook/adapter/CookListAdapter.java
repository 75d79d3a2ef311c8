/*
 * Adapter for the one-key cooking recipe list that flattens a CookItem into one list of section
 * title rows and recipe rows, and lets the user tick a single recipe. generateData builds that
 * list from the today, device and all sections, leaving out the first two when the host activity's
 * request parameters hold "default" for userId or deviceId. Clicking a row toggles its tick,
 * stores its recipe in BluetoothUtil.currentRecipe and enables the cook button only while a tick
 * exists; pressing that button sends message 10088 to the supplied handler and clears the tick.
 * The selection is keyed by list position, so update clears it whenever the rows are rebuilt.
 */
package com.meltavio.cook.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavio.cook.activity.cooking.OneKeyCookActivity;
import com.meltavio.cook.bluetooth.BluetoothUtil;
import com.meltavio.cook.bluetooth.mode.CookItem;
import com.meltavio.cook.bluetooth.mode.Recipe;
import com.meltavio.cook.bluetooth.util.HandlerUtil;
import com.ixlerex.weican.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 一键烹饪页食谱列表页面适配器
 */

public class CookListAdapter extends BaseAdapter implements OnClickListener {

	// 菜谱列表
	private List<Recipe> list_all;
	/**
	 * Section lists taken from the CookItem on each generateData run; list_cook_list is the flat
	 * list the adapter actually shows.
	 */
	private List<Recipe> list_device;
	private List<Recipe> list_today;
	private List<Recipe> list_cook_list;
	
	DisplayImageOptions options;
	String[] titles = { "今天的订单", "微波炉的订单", "全部的商品" };
	/**
	 * Ticked rows keyed by position; BtnListener keeps at most one entry, so size() != 0 means a
	 * recipe is selected.
	 */
	private SparseArray<View> map;
	private CookItem cookItem;
	private Context mContext;
	private int LayoutId;
	Button bt_onekey_cooking;
	Handler myHandler;

	/**
	 * mContext must be a OneKeyCookActivity, since generateData casts it to read the request
	 * parameters.
	 */
	@SuppressWarnings("deprecation")
	public CookListAdapter(CookItem cookItem, Context mContext, int layoutId, Button bt_onekey_cooking,
			Handler myHandler) {
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.liebiaonone)// 正在加载时显示的图片
				.showImageForEmptyUri(R.drawable.liebiaonone)// uri为空时显示的图片
				.showImageOnFail(R.drawable.liebiaonone)// 加载失败时显示的图片
				.cacheInMemory(true)// 是否缓存到内存
				.cacheOnDisc(true)// 是否缓存至本地缓存
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
		map = new SparseArray<View>();
		this.cookItem = cookItem;
		this.mContext = mContext;
		LayoutId = layoutId;
		this.bt_onekey_cooking = bt_onekey_cooking;
		this.myHandler = myHandler;
		// The adapter itself handles the cook button through its own onClick.
		bt_onekey_cooking.setOnClickListener(this);

		list_cook_list = new ArrayList<Recipe>();
		
		// The map is still empty here, so the button starts neither clickable nor pressed until a
		// row is ticked.
		bt_onekey_cooking.setClickable(map.size() != 0);
		bt_onekey_cooking.setPressed(map.size() != 0);
		generateData();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		// The row type comes from the Recipe itself: 0 for a recipe, 1 for a title row made by
		// generateData.
		int type = getItemViewType(position);
		switch (type) {
		case 0: {// 菜谱项
			ViewHolder holder;
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				view = View.inflate(mContext, LayoutId, null);
				holder.tv_cooking_name = (TextView) view.findViewById(R.id.tv_cooking_name);
				holder.iv_select_recipe = (ImageButton) view.findViewById(R.id.iv_select_recipe);
				holder.iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
				view.setTag(holder);
			}
			holder.tv_cooking_name.setText(list_cook_list.get(position).name);
			ImageLoader.getInstance().displayImage(list_cook_list.get(position).cover, holder.iv_cover, options);
			// The tick image is reset from the map on every bind, so a recycled view shows a tick
			// only on the selected position.
			holder.iv_select_recipe.setBackgroundResource(map.get(position) != null ? R.drawable.tick_press : R.drawable.tick);
			// A fresh listener per bind captures this position and recipe, so a recycled view
			// always acts on the row it now shows.
			view.setOnClickListener(new BtnListener(getItem(position), position,holder.iv_select_recipe));
			break;
		}
		case 1: {// 标题项
			ViewHolder holder;
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(mContext, R.layout.view_title, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
				view.setTag(holder);
			}
			holder.tv_title.setText(list_cook_list.get(position).title);
			break;
		}
		default:
			break;
		}
		return view;
	}

	@Override
	public int getCount() {
		return list_cook_list.size();
	}

	@Override
	public boolean isEnabled(int position) {
		// Title rows report disabled, so the list view neither highlights nor clicks them.
		return getItemViewType(position)==0;
	}

	@Override
	public Recipe getItem(int position) {
		return list_cook_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}

	@Override
	public int getViewTypeCount() {
		// BaseAdapter reports one type, so this gives 2, matching the two values getItemViewType
		// returns; Recipe types must stay 0 or 1 for view recycling to work.
		return super.getViewTypeCount() + 1;
	}

	class ViewHolder {
		TextView tv_cooking_name, tv_title;
		ImageView iv_cover;
		ImageButton iv_select_recipe;
	}

	// item点击选中/取消选中
	class BtnListener implements OnClickListener {
		int position;
		boolean flag = true;
		ImageButton iv_select_recipe;
		Recipe recipe;

		public BtnListener(Recipe recipe, int position,ImageButton iv_select_recipe) {
			this.position = position;
			this.iv_select_recipe=iv_select_recipe;
			this.recipe=recipe;
		}

		@Override
		public void onClick(View v) {
			// Single selection: clicking the ticked row clears it, and clicking any other row
			// replaces the old tick with this one.
			View view = map.get(position);
			if (view != null) {
				map.clear();
			} else {
				map.clear();
				map.put(position, iv_select_recipe);
			}
			bt_onekey_cooking.setPressed(map.size() != 0);
			bt_onekey_cooking.setClickable(map.size() != 0);
			notifyDataSetChanged();
			// Set on every click, so after unticking a row currentRecipe still holds that row's
			// recipe.
			BluetoothUtil.currentRecipe=recipe;
		}
	}

	public void update(CookItem cookItem) {
		this.cookItem = cookItem;
		// The rows are rebuilt, so a ticked position may hold another recipe: the tick goes.
		map.clear();
		bt_onekey_cooking.setClickable(map.size() != 0);
		bt_onekey_cooking.setPressed(map.size() != 0);
		generateData();
		notifyDataSetChanged();
	}

	private void generateData() {
		list_cook_list.clear();
		// Read from the host activity on each run, so the skip rules follow its current request
		// parameters.
		Map<?,?> params=((OneKeyCookActivity)mContext).getRequestParams();
		if (cookItem != null) {
			list_all = cookItem.getAll();
			list_device = cookItem.getDevice();
			list_today = cookItem.getToday();
			// When userId is "default" the today section is left out entirely, title included.
			if("default".equals(params.get("userId"))){
				
			}else if (list_today != null&&list_today.size()>0) {
				// Title rows are Recipes built with type 1. Example: 2 today recipes, device
				// section empty and 3 in all gives seven rows, titles at positions 0 and 3,
				// recipes at 1, 2, 4, 5 and 6.
				list_cook_list.add(new Recipe("今日订单", 1));
				list_cook_list.addAll(list_today);
			}
			if("default".equals(params.get("deviceId"))){
				
			}else{
				if (list_device != null&&list_device.size()>0) {
					list_cook_list.add(new Recipe("微波炉订单", 1));
					list_cook_list.addAll(list_device);
				}
			}
			// The all section is added whenever it has items, whatever the request parameters say.
			if (list_all != null&&list_all.size()>0) {
				list_cook_list.add(new Recipe("全部的商品", 1));
				list_cook_list.addAll(list_all);
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		map.keyAt(0);
		// Notifies the supplied handler with message code 10088 and an empty string; the chosen
		// recipe is not passed along and is only available as BluetoothUtil.currentRecipe from the
		// last row click.
		HandlerUtil.sentMessage(myHandler, 10088,"");
		// Clearing the tick afterwards disables the button again until another row is chosen.
		map.clear();
		bt_onekey_cooking.setClickable(map.size() != 0);
		bt_onekey_cooking.setPressed(map.size() != 0);
		notifyDataSetChanged();
	}

}
