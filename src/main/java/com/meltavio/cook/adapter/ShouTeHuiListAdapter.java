/*
 * Shows discounted goods in a list with cover, name, soup text, discount, price and an add-to-cart
 * button, and puts chosen goods into the app-wide cart. getView enables or disables each row's
 * button from its stock count. A click calls addCart, which checks login and stock. It then either
 * raises the buy count of the cart entry with the same id or adds the item with buy set to 1.
 * After a successful add, it asks the hosting MainActivity to refresh its cart adapter.
 */
package com.meltavio.cook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.MainActivity;
import com.meltavio.cook.bluetooth.util.UIUtils;
import com.meltavio.cook.mode.Goods;
import com.meltavio.cook.util.GlobalVarUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.view.RoundImageView;
import com.ixlerex.weican.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShouTeHuiListAdapter extends BaseAdapter{
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected List<Goods> todayTehui;
	/**
	 * Holder of the row currently being bound; reassigned on each getView call.
	 */
	ViewHolder holder;
	private boolean notLoggedIn;
	/**
	 * Scratch value for the row being bound; it only has meaning inside one getView call.
	 */
	private int inventory;
	
	/**
	 * context must be a MainActivity, because addCart casts it to refresh the cart. notLoggedIn is
	 * true when no UserId is stored. It is read only once here, so a later login is not seen by
	 * this instance.
	 */
	public ShouTeHuiListAdapter(Context context,List<Goods> datas){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		todayTehui = datas;
		String UserId = MySharedPreferences.getStringValue(mContext, "UserId");
	     notLoggedIn = TextUtils.isEmpty(UserId);
	}
	/**
	 * Click listeners already set look up todayTehui when clicked, so their positions then index
	 * into the new list.
	 */
	public void update(List<Goods> list){
		todayTehui = list;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return todayTehui !=null ? todayTehui.size():0;
	}

	@Override
	public Object getItem(int position) {
		return todayTehui.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_shopping_list_item, null);
			holder.iv_cover = (RoundImageView) convertView.findViewById(R.id.iv_cover);
			holder.tv_recipe_name = (TextView) convertView.findViewById(R.id.tv_recipe_name);
			holder.tv_recipe_content = (TextView) convertView.findViewById(R.id.tv_recipe_food);
			holder.tv_free_price = (TextView) convertView.findViewById(R.id.tv_youhui);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.bt_add_cart = (Button) convertView.findViewById(R.id.bt_add_cart);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// A null cover leaves whatever image the recycled row showed before.
		if(todayTehui.get(position).getCover() != null){
		String path = todayTehui.get(position).getCover().toString();
		ImageLoader.getInstance().displayImage(path, holder.iv_cover , MyApplication.getInstance().getImageOptions());
		}
		if(todayTehui.get(position).getName() != null){
			holder.tv_recipe_name.setText(todayTehui.get(position).getName().toString());
		}
		
		if(todayTehui.get(position).getSoup() != null){
			holder.tv_recipe_content.setText(todayTehui.get(position).getSoup().toString());
			
		}
		
		// The special-price flag wins over the time-limit flag. With both set to 1 the text shows
		// getFree, not getFee; with neither set, the line is hidden.
		if(todayTehui.get(position).isPreferential == 1){
			//特价优惠
			holder.tv_free_price.setText("已优惠"+todayTehui.get(position).getFree()+"元");
			holder.tv_free_price.setVisibility(View.VISIBLE);
		}else if(todayTehui.get(position).isTimeLimit == 1){
			//限时优惠
			holder.tv_free_price.setText("已优惠"+todayTehui.get(position).getFee()+"元");
			holder.tv_free_price.setVisibility(View.VISIBLE);
		}else{
			holder.tv_free_price.setVisibility(View.GONE);
		}
		holder.tv_price.setText(todayTehui.get(position).getPrice()+"元");
		inventory = todayTehui.get(position).getInventory();
		// Example: inventory 0 disables the button, greys it and labels it sold out. Any positive
		// count enables it with the normal selector.
		holder.bt_add_cart.setEnabled(inventory > 0);
		holder.bt_add_cart.setBackgroundResource(inventory > 0 ? R.drawable.selector_button : R.color.no_enabled);
		holder.bt_add_cart.setText(inventory > 0 ? "加入购物车" : "已卖光");
		holder.bt_add_cart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				addCart(todayTehui.get(position));
				
				
			}
		});
		return convertView;
	}
	
	
	class ViewHolder{
		private ImageView iv_cover;
		private TextView tv_recipe_content;
		private TextView tv_price;
		private TextView tv_kuchun;
		private TextView tv_free_price;
		private TextView tv_recipe_name;
		private Button bt_add_cart;
	}
	/**
	 * Rejects the item when it is null or notLoggedIn is true. It also rejects it when it has no
	 * stock, or when buy has reached inventory; for example, inventory 5 with buy 5 shows "库存不足".
	 */
	public void addCart(Goods item) {
		if(item == null || notLoggedIn){
			UIUtils.showToastSafe(R.string.no_login);
			return;
		}
		if(item.inventory == 0 ||item.buy >= item.inventory ){
			UIUtils.showToastSafe("库存不足");
			return;
		}
		boolean isShopping = false;
		if(GlobalVarUtil.ShoppingCart.size() != 0){
		for(Goods l:GlobalVarUtil.ShoppingCart){//判断购物车是否已经有对象了
				// Every cart entry with a matching id is checked. An entry at or over its buyLimit
				// stops the add before its count changes. The count rises on the cart entry, not
				// on the passed item.
				if(l.getId().equals(item.getId())){
					if(l.buy >= l.buyLimit){//限购
	 					UIUtils.showToastSafe(R.string.is_shopping_max_num);
						return;
					}
					l.setBuy(l.getBuy() + 1);
					isShopping = true;
				}
			}
		// isShopping stays false only when no entry matched, so the item goes in as a new entry
		// with buy set to 1.
		if(!isShopping){
			item.buy = 1;
			GlobalVarUtil.ShoppingCart.add(item);
		}
		}else{
			item.buy = 1;
			GlobalVarUtil.ShoppingCart.add(item);
		}
		((MainActivity)mContext).setCartAdapter();
	}
	

}
