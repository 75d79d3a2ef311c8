/*
 * Feeds recipe rows, each a rounded cover image and a name, to a list view. The constructor picks
 * which recipes are shown. When the caller passes "OrderAdapter", only the first three are kept;
 * otherwise the whole list is used. getCount, getItem and getView all read that chosen list.
 * Covers load through the shared ImageLoader with the options below.
 */
package com.meltavio.cook.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavio.cook.mode.RecipeSimple;
import com.ixlerex.weican.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class OrderRecipeAdapter extends BaseAdapter {
	protected LayoutInflater mInflater;
	protected Context mContext;
	private List<RecipeSimple> recipeList1;		//所有食谱
	private String fromWheres;
	private List<RecipeSimple> recipeList2;		//订单食谱
	/**
	 * One set of options per adapter, shared by every row. The same placeholder drawable is used
	 * while loading, for a null URI and on failure.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.liebiaonone)
	.showImageForEmptyUri(R.drawable.liebiaonone)
	.showImageOnFail(R.drawable.liebiaonone) 
	.cacheInMemory(true)									//内容中缓存 
	.cacheOnDisc(true)										//SD卡缓存
	.considerExifParams(true) 
	.displayer(new FadeInBitmapDisplayer(200))				//渐显 
	.bitmapConfig(Bitmap.Config.RGB_565)					//设置大小 
	.displayer(new RoundedBitmapDisplayer(20)) 				//圆角像素数,显示为圆角 
	.build();		
	
	public OrderRecipeAdapter(Context context,List<RecipeSimple> recipeLists,String fromWhere){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		fromWheres = fromWhere;
		recipeList1 = recipeLists;
		// fromWhere must not be null, since equals is called on it. Example: with "OrderAdapter"
		// and 5 recipes, a new list holds items 0 to 2. With 3 or fewer recipes, or any other
		// caller, the given list itself is shown.
		if(fromWheres.equals("OrderAdapter")){
			if(recipeList1.size() >3){
				recipeList2 = new ArrayList<RecipeSimple>();
				for(int i=0;i<3;i++){
					recipeList2.add(recipeList1.get(i));
				}
			}else{
				recipeList2 = recipeLists;
			}
		}else{
			recipeList2 = recipeLists;
		}
	}

	@Override
	public int getCount() {

		return recipeList2 !=null ? recipeList2.size():0;
	}

	@Override
	public Object getItem(int arg0) {
	
		return recipeList2.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * A shared field reused by each getView call; it only holds the holder of the row being bound.
	 */
	ViewHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.order_recipe_item, null);
			holder.recipeImg = (ImageView) convertView.findViewById(R.id.recipe_img);
			holder.itemTextview = (TextView) convertView.findViewById(R.id.item_textview);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(recipeList2.get(position).getCover() != null){
		ImageLoader.getInstance().displayImage(recipeList2.get(position).getCover().toString(), holder.recipeImg,options);
		}else{
			// No cover: the empty-URI placeholder replaces a recycled row's picture and its pending load.
			ImageLoader.getInstance().displayImage(null, holder.recipeImg,options);
		}
		// A null name leaves the text unchanged, so a recycled row keeps the previous recipe's
		// name.
		if(recipeList2.get(position).getRecipeName()  != null){
			holder.itemTextview.setText(recipeList2.get(position).getRecipeName().toString());
		}
		return convertView;
	}
	
	
	class ViewHolder{
		ImageView recipeImg;
		TextView itemTextview;
	}

}
