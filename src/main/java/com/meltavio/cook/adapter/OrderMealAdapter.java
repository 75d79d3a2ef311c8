/*
 * Binds each Goods row of a meal-ordering list and handles the row's add button. The row shows an
 * image sized to the screen, the name, the price, an optional struck-through original price,
 * points and a type badge. convert tags the button with a ClickBean, and onClick reads that tag.
 * An out-of-stock tag sends a "want to eat" request and shows a notice. An in-stock tag adds the
 * item to the shared GlobalVarUtil.ShoppingCart list, saves it through DBUtils, plays a
 * fly-to-cart animation and refreshes the ShoppingCart view. onEventMainThread runs the same add
 * flow for an AddGoodEvent whose type matches this adapter's mealType.
 */
package com.meltavio.cook.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.R;
import com.meltavio.cook.activity.login.LoginActivity;
import com.meltavio.cook.activity.mine.ManageDeviceActivity;
import com.meltavio.cook.activity.shopping.CookedMealAddressActivity;
import com.meltavio.cook.activity.shopping.OrderingActivity;
import com.meltavio.cook.activity.shopping.ShoppingCart;
import com.meltavio.cook.bluetooth.util.Costants;
import com.meltavio.cook.mode.Goods;
import com.meltavio.cook.mode.event.AddGoodEvent;
import com.meltavio.cook.util.AnimUtils;
import com.meltavio.cook.util.AnimUtils.OnAnimationEnd;
import com.meltavio.cook.util.CommonUtil;
import com.meltavio.cook.util.DBUtils;
import com.meltavio.cook.util.DensityUtils;
import com.meltavio.cook.util.GlobalVarUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.OptionsUtil;
import com.meltavio.cook.util.RetrofitUtils;
import com.meltavio.cook.util.ScreenUtils;
import com.meltavio.cook.util.ToastUtils;
import com.meltavio.cook.view.RoundImageView;
import com.meltavio.cook.view.SpicyView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import unnamed.CartAnimEndListener;
import unnamed.DismissDialogClickListener;
import unnamed.GoodsSortComparator;
import unnamed.WoXinagChiCallback;

/**
 * 点餐的adapter
 * 
 */
public class OrderMealAdapter extends CommonAdapter<Goods> implements View.OnClickListener{

    /**
     * Set from mContext in the constructor, so the Context passed in must be an Activity, or the
     * cast throws.
     */
    private Activity	                activity;
    /**
     * Built by OrderingActivity.creatDialog the first time a tap's meal type conflicts with the
     * cart's type, then reused. Each show first puts the pending AddGoodEvent on its cancel view's
     * tag.
     */
    private Dialog		                orderDialog;
    /**
     * Built on the first out-of-stock tap and reused after that, so createSuccessDialog runs at
     * most once per adapter.
     */
    private Dialog		                successDialog;
    /**
     * Passed to every AnimUtils.setAnim call in both add paths.
     */
    private OnAnimationEnd	            animEndListener	= new CartAnimEndListener(this);
    private ShoppingCart	            shoppingCart;

    /**
     * Field initializers run after super(...) returns, so this uses whatever mContext the
     * CommonAdapter constructor assigned.
     */
    private DBUtils	                	dbUtils	= DBUtils.getInstance(mContext);
    /**
     * Meal category of this list. It is compared with AddGoodEvent.type and
     * OrderingActivity.carftType. Value 1 requires a delivery address before adding, and value 2
     * requires a current device.
     */
    private int	    mealType;

    public OrderMealAdapter(Context context, List<Goods> mDatas, int itemLayoutId, ShoppingCart shoppingCart, int mealType){
        super(context, mDatas, itemLayoutId);
        this.shoppingCart = shoppingCart;
        activity = (Activity)mContext;
        this.mealType = mealType;
    }

    /**
     * Drops the list reference instead of emptying it. A later updataAndClear then adopts the
     * passed list itself rather than copying into this one.
     */
    public void clearData(){
        mDatas = null;
        notifyDataSetChanged();
    }

    /**
     * Empties the current list in place, so every holder of the same list object sees it emptied.
     */
    public void  clearData2(){
        if(mDatas!=null){
            mDatas.clear();
        }
        notifyDataSetChanged();
    }
    @SuppressLint("ResourceAsColor")
    @Override
    public void convert(ViewHolder holder, Goods item) {
    	ImageView iamgeView = holder.getView(R.id.imageView_orderMeal_array);
		ViewGroup.LayoutParams lp = iamgeView.getLayoutParams();
   		// Image fills the screen width minus 20dp, and the height is 0.53 of that width. For
   		// example, a 1080px screen at density 3 gives 1080 - 60 = 1020 wide and (int)540.6 = 540
   		// high.
   		lp.width = ScreenUtils.getScreenWidth(mContext)-DensityUtils.dp2px(mContext, 20);
   		lp.height = (int)(lp.width * 0.53);
		iamgeView.setLayoutParams(lp);
        // With no cover URL, the launcher icon is set directly instead of loading an image from a
        // URL.
        if(!TextUtils.isEmpty(item.cover)){
            holder.setImageByUrlHasTag(R.id.imageView_orderMeal_array, item.cover, OptionsUtil.orderMealOptions);
            }else{
                ((RoundImageView)holder.getView(R.id.imageView_orderMeal_array)).setImageResource(R.drawable.ic_launcher);
            }
        holder.setText(R.id.tv_goodsname, item.getName());
        holder.setText(R.id.tv_all_condiment, item.getSoup());
        ((SpicyView)holder.getView(R.id.spicy_view2)).setSpicyCount(item.getDegree());
        	holder.setText(R.id.tv_goods_price, "￥" + item.getPrice()+"元");
        	
            // The original price label is shown, with strike-through, only when isPreferential is
            // exactly 1. Its text is getFree() and getPrice() joined by the + expression.
            if(item.getIsPreferential() == 1){
            	holder.setText(R.id.tv_original_price, item.getFree()+item.getPrice()+"元");
            	((TextView)holder.getView(R.id.tv_original_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
            	holder.getView(R.id.tv_original_price).setVisibility(View.VISIBLE);
            }else{
            	holder.getView(R.id.tv_original_price).setVisibility(View.GONE);
            }
            
            // The points note appears only for a positive integral; zero or negative hides it.
            if(item.getIntegral()>0){
            	holder.setText(R.id.tv_describe, "(返回"+item.getIntegral()+"积分)");
            	holder.getView(R.id.tv_describe).setVisibility(View.VISIBLE);
            }else{
            	holder.getView(R.id.tv_describe).setVisibility(View.GONE);
            	
            }
            //0普通菜1新品2经典3抢
            RelativeLayout layout_xinpin = holder.getView(R.id.layout_xinpin);
            RelativeLayout jingdian = holder.getView(R.id.jingdian);
            RelativeLayout qiang = holder.getView(R.id.qiang);
            TextView iv_jingdian = holder.getView(R.id.iv_jingdian);
            // Types 1 and 2 share the jingdian badge and differ only in its text, while type 3
            // uses layout_xinpin. Any other value leaves the three badges as the recycled row last
            // set them.
            switch (item.getType()) {
			case 0:
				layout_xinpin.setVisibility(View.GONE);
				jingdian.setVisibility(View.GONE);
				qiang.setVisibility(View.GONE);
				break;
			case 1:
				layout_xinpin.setVisibility(View.GONE);
				jingdian.setVisibility(View.VISIBLE);
				qiang.setVisibility(View.GONE);
				iv_jingdian.setText("新品");
				break;
			case 2:
				layout_xinpin.setVisibility(View.GONE);
				jingdian.setVisibility(View.VISIBLE);
				qiang.setVisibility(View.GONE);
				iv_jingdian.setText("经典");
				break;
			case 3:
				layout_xinpin.setVisibility(View.VISIBLE);
				jingdian.setVisibility(View.GONE);
				qiang.setVisibility(View.GONE);
				break;
			}
			
            Button addCart = holder.getView(R.id.btn_addCart);
            // Only inventory above zero gets clickType 1, the add-to-cart path. Type 3 items get a
            // different label and style there.
            if(item.getInventory()>0){
            	if(item.getType()==3){
            		addCart.setText("抢");
            		addCart.setTextColor(mContext.getResources().getColorStateList(R.color.white));
	            	addCart.setBackgroundResource(R.drawable.shape_btn_orderss);
            	}else{
	                addCart.setText("加入购物车");
	                addCart.setBackgroundResource(R.drawable.shape_btn_order);
	                addCart.setTextColor(mContext.getResources().getColorStateList(R.color.color_ff1e1e1e));
	                }
                addCart.setTag(new ClickBean(1, item));
            }else{
                // Zero or negative inventory gets clickType 0, the "want to eat" request. It also
                // overrides the badge switch above, so only the qiang badge stays visible.
                addCart.setText("我想吃");
                addCart.setTextColor(mContext.getResources().getColorStateList(R.color.color_ff1e1e1e));
                addCart.setBackgroundResource(R.drawable.shape_btn_orders);
                addCart.setTag(new ClickBean(0, item));
                
                //隐藏其他logo，只显示qiang
                layout_xinpin.setVisibility(View.GONE);
				jingdian.setVisibility(View.GONE);
				qiang.setVisibility(View.VISIBLE);
            }

    }
    
    /**
     * Returns true when the date falls between 10:30 and 15:00 on its own day, both ends included.
     * The day is taken from the date formatted to minutes, and the bounds are parsed back for that
     * day. For example, 12:00 gives true, while 15:00:30 gives false because it is later than
     * 15:00:00.000.
     */
    public static boolean compareDate(Date date) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String datas = sdf.format(date);
		String[] dl = datas.split(" ");
		Date before = null, after = null;
		try {
			before = sdf.parse(dl[0] + " 10:30");
			after = sdf.parse(dl[0] + " 15:00");
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		
		if(date.getTime()>=before.getTime()&&date.getTime()<=after.getTime()){
			return true;
		}else{
			return false;
		}
	}

    /**
     * The listener is attached once per created holder. convert resets the tag on every bind, so
     * onClick always reads the item currently bound.
     */
    @Override
    protected void onHolderCreate(ViewHolder holder, int position, View cnvtView) {
            holder.getView(R.id.btn_addCart).setOnClickListener(this);
    }

    // 监听添加购物车事件
    @SuppressWarnings("unused")
	public void onEventMainThread(AddGoodEvent event) {
    	if(event.type==mealType){
        Goods item = event.item;
        boolean isIn = false;
        View v = event.v;
        // Inventory of 0 ends here with a stock toast and no cart refresh.
        if (item.inventory != 0) {
        	if(GlobalVarUtil.ShoppingCart.size()!=0){
            // An entry with the same id grows by one only while buy is below both its inventory
            // and its buyLimit. For example, buy 2 with inventory 5 and buyLimit 2 shows the limit
            // toast and returns before the cart refresh.
            for(Goods goods : GlobalVarUtil.ShoppingCart) {
                if(goods.getId().equals(item.getId())){
                        if(goods.buy<goods.inventory){
                            if(goods.buy<goods.buyLimit){
                            isIn = true;
                        goods.setBuy(goods.getBuy()+1);
                        dbUtils.updateNote(goods);
                        HashMap<String,String> map=new HashMap<String, String>();
                    	map.put("GoodName", goods.name);
                    	MobclickAgent.onEvent(mContext, "AddCartEvent", map);
                        int[] location= new  int[2];
                        v.getLocationInWindow(location);
                        AnimUtils.getInstance().setAnim(getAddDraw(goods.buy),location, activity,
                            goods, shoppingCart, animEndListener);
                        
                            }else{
                                ToastUtils.showShortToast("已达最大可购买数");
                                return;
                            }
                        }else{
                            ToastUtils.showShortToast("库存不足");
                            return;
                        }
                    }
                }
            // With no matching entry, the item is stored as a new entry with buy set to 1. The
            // animation gets null goods instead of a cart entry.
            if(!isIn){
                int[] location= new  int[2];
                v.getLocationInWindow(location);
                AnimUtils.getInstance().setAnim(getAddDraw(1),location, activity,
                        null, shoppingCart, animEndListener);
                item.buy = 1;
                dbUtils.addGoods(item);
                }
        	}else{
        		 int[] location= new  int[2];
                 v.getLocationInWindow(location);
                 AnimUtils.getInstance().setAnim(getAddDraw(1),location, activity,
                         null, shoppingCart, animEndListener);
                 item.buy = 1;
                 dbUtils.addGoods(item);
        	}
            shoppingCart.setCartAdapter();
        } else {
            ToastUtils.showShortToast("库存不足");
        }
        }
    }

    /**
     * Inflated with no parent and holding only the count. It serves as the floating number that
     * AnimUtils moves toward the cart.
     */
    public View getAddDraw(int num) {
        TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.anim_add_num,
                null);
        tv.setText(num + "");
        return tv;
    }

    /**
     * Reuses the generic alertdialog layout with the red-packet section and cancel button hidden.
     * The confirm button dismisses the dialog through DismissDialogClickListener.
     */
    private Dialog createSuccessDialog(){
    	Dialog dialog = new Dialog(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.alertdialog, null);
        TextView bf_title = (TextView) v.findViewById(R.id.tv_title);
        View view = v.findViewById(R.id.view_line);
        view.setBackgroundColor(Color.rgb(217, 217, 217));
        TextView bf_message = (TextView) v.findViewById(R.id.tv_message);
        bf_message.setText("亲！又点晚了？您的需求好厨坊已知晓了，记得下次提前下单哦");
         bf_message.setVisibility(View.VISIBLE);
        bf_title.setText("参与成功");
        bf_title.setTextSize(18);
        bf_message.setVisibility(View.VISIBLE);
        LinearLayout layout =(LinearLayout) v.findViewById(R.id.layout_dia_hongbao);
           layout.setVisibility(View.GONE);
        TextView sure = (TextView) v.findViewById(R.id.tv_confirm);
        sure.setTextColor(mContext.getResources().getColor(R.color.color_ff3c3c));

        sure.setText(mContext.getResources().getString(R.string.commit_order_yes));
        TextView cancle = (TextView) v.findViewById(R.id.tv_cancle);
        cancle.setVisibility(View.GONE);
        cancle.setText(mContext.getResources().getString(R.string.alert_dialog_cancle));
            sure.setOnClickListener(new DismissDialogClickListener(this, dialog));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 设置显示对话框的大小宽为屏幕的5/6
        Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        // Integer math truncates the width, so a 1080px screen gives 1080 * 5 / 6 = 900.
        int dialogWidth = screenWidth * 5 / 6; // 宽度为屏幕的5/6
        WindowManager.LayoutParams para = dialog.getWindow().getAttributes();
        para.width = dialogWidth;
        para.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度设置为wrap_content
        dialog.getWindow().setAttributes(para);
        return dialog;
    }

    @Override
    public void onClick(View v) {
    	// The tag is always the ClickBean set in convert, since onHolderCreate attaches this
    	// listener only to btn_addCart.
    	final ClickBean goods_cell = (ClickBean) v.getTag();
    	switch (goods_cell.clickType) {
			case 0:
				// Without a network the tap does nothing, with no dialog or message. Otherwise the
				// notice shows before the request is sent, and WoXinagChiCallback handles the
				// reply.
				if (!CommonUtil.isNetworkAvailable(activity)) {
					return;
				} else {
					if(successDialog == null){
			    		successDialog = createSuccessDialog();
			    	}
					successDialog.show();
					RetrofitUtils
							.createApiForJson()
							.woXinagChi(MySharedPreferences.getStringValue(mContext, "UserId"),goods_cell.item.getId(),mealType, new WoXinagChiCallback(this));
				}
				return;
			default:
		    	// The add flow runs only when isLogin() returns false. The other branch opens
		    	// LoginActivity with a slide transition.
		    	if(!MyApplication.isLogin()){
		    		//选到的是熟餐
		    		if(mealType==1){
		    			if(MyApplication.getInstance().last_AddressBean==null){
		    				ToastUtils.showShortToast("您未选择收餐地址，请先选择收餐地址。");
		    				Intent intent = new Intent(mContext, CookedMealAddressActivity.class);
		    				intent.putExtra("data", "OrderMealFragment");
		    				mContext.startActivity(intent);
		    				return;
		    			}
		    		}
		    		
		    		// For mealType 2 with no current device, the user is sent to
		    		// ManageDeviceActivity and nothing is added.
		    		if(mealType==2&&Costants.currentDevice==null){
		    			ToastUtils.showShortToast("您未选择炉子地址，请先选择炉子地址。");
		    			Intent intent = new Intent(mContext, ManageDeviceActivity.class);
		    			intent.putExtra("fromWhere", "ShengcanFragment");
		    			activity.startActivity(intent);
		    			return;
		    		}
		    		
		    		int[] location = new  int[2];
		    		boolean isExist = false;
		    		// In OrderingActivity, carftType holds the cart's meal type, and -1 means it
		    		// is not set yet. The first add claims it. A different type stops here and
		    		// shows orderDialog with an AddGoodEvent holding the item, type and tapped
		    		// view, the same fields onEventMainThread reads. Other host activities skip
		    		// this check.
		    		if(activity instanceof OrderingActivity){
		    			OrderingActivity oa = (OrderingActivity)activity;
		    			if(oa.carftType==-1||oa.carftType==mealType){
		    				oa.carftType = mealType;
		    			}else{
			    			if(orderDialog == null){
			    				orderDialog = oa.creatDialog(mealType);
			    			}
			    			AddGoodEvent event = new AddGoodEvent();
			    			event.item = goods_cell.item;
			    			event.type = mealType;
			    			event.v = v;
							orderDialog.findViewById(R.id.tv_cancle).setTag(event);
			    			orderDialog.show();
			    			return;
		    			}
		    		}
		    		// Same id, inventory and buyLimit checks as onEventMainThread. This path also
		    		// logs the analytics event when a new entry is added.
		    		if (goods_cell.item.inventory != 0) {
		    			if(GlobalVarUtil.ShoppingCart.size()!=0){
		    				for(Goods goods : GlobalVarUtil.ShoppingCart) {
		    					if(goods.getId().equals(goods_cell.item.getId())){
		    						if(goods.buy<goods.inventory){
		    							if(goods.buy<goods.buyLimit){
		    								
		    								goods.setBuy(goods.getBuy()+1);
		    								dbUtils.updateNote(goods);
		    								HashMap<String,String> map=new HashMap<String, String>();
		    								map.put("GoodName", goods.name);
		    								Log.d("MyTest", "AddCartEvent");
		    								MobclickAgent.onEvent(mContext, "AddCartEvent", map);
		    								isExist = true;
		    								v.getLocationInWindow(location);
		    								AnimUtils.getInstance().setAnim(getAddDraw(goods.buy),location, activity,
		    										goods, shoppingCart, animEndListener);
		    							}else{
		    								ToastUtils.showShortToast("已达最大可购买数");
		    								return;
		    							}
		    						}else{
		    							ToastUtils.showShortToast("库存不足");
		    							return;
		    						}
	    						}
	    					}
	    					if(!isExist){
	    						v.getLocationInWindow(location);
	    						AnimUtils.getInstance().setAnim(getAddDraw(1),location, activity,
	    								null, shoppingCart, animEndListener);
	    						goods_cell.item.buy  = 1;
	    						HashMap<String,String> map=new HashMap<String, String>();
	    						map.put("GoodName", goods_cell.item.name);
	    						Log.d("MyTest", "AddCartEvent");
	    						MobclickAgent.onEvent(mContext, "AddCartEvent", map);
	    						dbUtils.addGoods(goods_cell.item);
	    					}
		    			}else{
		    				v.getLocationInWindow(location);
		    				AnimUtils.getInstance().setAnim(getAddDraw(1),location, activity,
		    						null, shoppingCart, animEndListener);
		    				HashMap<String,String> map=new HashMap<String, String>();
		    				map.put("GoodName", goods_cell.item.name);
		    				Log.d("MyTest", "AddCartEvent");
		    				MobclickAgent.onEvent(mContext, "AddCartEvent", map);
		    				goods_cell.item.buy = 1;
		    				dbUtils.addGoods(goods_cell.item);
		    			}
		    			// Reached only after a successful add; the toast branches above return
		    			// before this.
		    			shoppingCart.setCartAdapter();
		    		} else {
		    			ToastUtils.showShortToast("库存不足");
		    		}
		    	}else{
		    		Intent intent = new Intent();
		    		intent.setClass(activity, LoginActivity.class);
		    		intent.putExtra("fromWhere", "OrderingActivity");
		    		mContext.startActivity(intent);
		    		activity.overridePendingTransition(R.anim.show_in_to_left1, R.anim.show_in_to_left2);
		    	}
			break;
		}
    	
    }

    @Override
    public void updataAndClear(List<Goods> list) {
        // Copies into the existing list so mDatas keeps its identity. It adopts the passed list
        // only when mDatas is null.
        if(mDatas!=null){
            mDatas.clear();
            mDatas.addAll(list);
        }else{
            mDatas = list;
        }
        sort(mDatas);
        notifyDataSetChanged();
    }
    
    @Override
    public void updata(List<Goods> list) {
    	// Adopts the caller's list by reference. Collections.sort reorders in place, so the
    	// caller's list ends up sorted too.
    	mDatas = list;
        sort(mDatas);
        notifyDataSetChanged();
    }
    
    /**
     * Orders the list in place with GoodsSortComparator; an empty list is left as it is.
     */
    public void sort(List<Goods> list){
        for (int i = 0; i < list.size(); i++) {
            Collections.sort(list,new GoodsSortComparator(this));
        }
    }

    /**
     * Tag on each row's add button. clickType 0 marks an out-of-stock "want to eat" tap, and 1
     * marks an add to cart.
     */
    public class ClickBean {
    	public int clickType;
    	public Goods item;
    	public ClickBean(int type,Goods item){
    		clickType = type;
    		this.item = item;
    	}
    }

}
