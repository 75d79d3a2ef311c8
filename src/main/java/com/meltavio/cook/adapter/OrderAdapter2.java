/*
 * Feeds a list of orders: each row shows the first recipe's image and name with a meal-type
 * prefix, the price, the total count, the status and one action button. The button's label, colors
 * and click listener are chosen from the order's status text. A one-second Timer task is given
 * this adapter, and the RefreshHandler is reachable through getHandler, so rows can be redrawn
 * while payment countdowns run. Listener classes receive the adapter and reach its private
 * behaviour through the static bridges showDeliveryDialog, openTargetActivity, clearLuckyFlags and
 * getActivity. toChouJiang posts the lucky-draw request on the application-wide Volley queue.
 */
package com.meltavio.cook.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.meltavio.cook.MyApplication;
import com.meltavio.cook.R;
import com.meltavio.cook.activity.myorders.MyOrderActivity2;
import com.meltavio.cook.activity.shopping.OrderMealActivity;
import com.meltavio.cook.activity.shopping.ShengcanActivity;
import com.meltavio.cook.bluetooth.util.DataUtil;
import com.meltavio.cook.business.UrlManager;
import com.meltavio.cook.mode.Order;
import com.meltavio.cook.mode.RecipeSimple;
import com.meltavio.cook.util.DialogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import unnamed.ArrivedCookClickListener;
import unnamed.CancelledReorderClickListener;
import unnamed.ClosedReorderClickListener;
import unnamed.ContinuePayClickListener;
import unnamed.DeliverCallClickListener;
import unnamed.DialogCancelClickListener;
import unnamed.DrawnCouponClickListener;
import unnamed.FinishedCookClickListener;
import unnamed.LuckyDrawClickListener;
import unnamed.LuckyErrorListener;
import unnamed.LuckyRequest;
import unnamed.LuckyResponseListener;
import unnamed.RecipeImageLoadingListener;
import unnamed.RefreshHandler;
import unnamed.RefreshTimerTask;
import unnamed.RefundAcceptedReorderClickListener;
import unnamed.RefundDoneReorderClickListener;
import unnamed.UrgeOrderClickListener;

public class OrderAdapter2 extends BaseAdapter {
	private MyOrderActivity2 activity;
	/**
	 * Overwritten by every getView call, so after binding it points at the holder of the last row
	 * drawn, not at any particular order.
	 */
	public ViewHolder viewHolder;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions;
	private LayoutInflater inflater;
	public Context mContext;
	private List<RecipeSimple> recipeSimples = new ArrayList<RecipeSimple>();
	private RequestQueue requestQueue;
	public List<Order> orderList;
	/**
	 * Created during field initialisation, so it already exists when the constructor starts the
	 * timer whose task is given this adapter.
	 */
	private RefreshHandler handler = new RefreshHandler(this);
	private Timer refreshTimer;
	private ImageLoadingListener imageLoadingListener = new RecipeImageLoadingListener(null);
	/**
	 * Shared across rows; getView resets it to false for each row before the status branches
	 * decide whether it becomes true.
	 */
	private boolean unpaid = false;
	private final int maxCount = 255;
	public List<Order> orders = new ArrayList();

	/**
	 * Scratch fields rewritten for every row in getView; they only describe the row most recently
	 * bound.
	 */
	private String statusText, payType, payStatus;

	public OrderAdapter2(Context context, List<Order> items,
			MyOrderActivity2 activity) {
		mContext = context;
		this.activity = activity;
		// The same default recipe drawable covers loading, empty URI and failure, so a row never
		// shows a blank image slot. RGB_565 stores 2 bytes per pixel instead of 4, which keeps the
		// cached list thumbnails small.
		displayOptions = new Builder()
				.showImageOnLoading(R.drawable.ic_default_recipe_list)
				.showImageForEmptyUri(R.drawable.ic_default_recipe_list)
				.showImageOnFail(R.drawable.ic_default_recipe_list)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).build();
		requestQueue = MyApplication.getInstance().getVolleyRequest();
		inflater = LayoutInflater.from(mContext);
		this.orderList = items;
		// A delay of 0 makes the first tick run immediately, and then one tick follows every 1000
		// ms for as long as the timer lives.
		refreshTimer = new Timer();
		// ticks once per second to refresh the payment countdown
		refreshTimer.scheduleAtFixedRate(new RefreshTimerTask(this), 0, 1000);
	}

	public static RefreshHandler getHandler(OrderAdapter2 adapter) {
		return adapter.handler;
	}

	/**
	 * Stops the countdown timer; the order list calls it when it is destroyed.
	 */
	public void cancelTimer() {
		// A cancelled Timer cannot be scheduled again, so after this call the adapter has no
		// countdown ticks until a new adapter is built.
		refreshTimer.cancel();
	}

	/**
	 * Stores the caller's list reference, not a copy, and redraws. Later changes the caller makes
	 * to that list show up on the next redraw.
	 */
	public void update(List<Order> orders) {
		this.orderList = orders;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list view never calls getItem or getView against
		// it.
		return orderList != null ? orderList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever the list is reordered or replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates and looks up the child views only for a new row; recycled rows get their cached
		// holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_order_item2_layout, null);
			viewHolder.xiadan_time = (TextView) convertView.findViewById(R.id.order_time_title_tv);
			viewHolder.order_status = (TextView) convertView.findViewById(R.id.order_status_tv);
			viewHolder.recipe_img = (ImageView) convertView.findViewById(R.id.order_img);
			viewHolder.recipe_name = (TextView) convertView.findViewById(R.id.order_recipe_name_tx);
			viewHolder.recipe_nums = (TextView) convertView.findViewById(R.id.order_recipe_number_tx);
			viewHolder.priceView = (TextView) convertView.findViewById(R.id.order_pay_price_tv);
			viewHolder.totalView = (TextView) convertView.findViewById(R.id.order_recipe_total_number_tx);
			viewHolder.timeIcon = (ImageView) convertView.findViewById(R.id.time_icon);
			viewHolder.dateView = (TextView) convertView.findViewById(R.id.time_tv);
			viewHolder.status_btn = (Button) convertView.findViewById(R.id.change_status_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.xiadan_time.setText(orderList.get(position).getOrderDt().toString());
		// Only the first recipe is shown. A null or empty recipe list clears the text and image,
		// so a recycled row cannot keep another order's recipe.
		if (orderList.get(position).getRecipeList() != null
				&& orderList.get(position).getRecipeList().size() > 0) {
			viewHolder.recipe_nums.setText("x"
					+ orderList.get(position).getRecipeList().get(0).getQuantity() + " 份");
			imageLoader.displayImage(orderList.get(position).getRecipeList()
					.get(0).getCover(), viewHolder.recipe_img, displayOptions, imageLoadingListener);
			// A cooked value of exactly 1 gets the [生餐] prefix; every other value, including 0,
			// gets [熟餐].
			if (orderList.get(position).cooked == 1) {
				viewHolder.recipe_name.setText("[生餐]"
						+ orderList.get(position).getRecipeList().get(0).getRecipeName().toString());
			} else {
				viewHolder.recipe_name.setText("[熟餐]"
							+ orderList.get(position).getRecipeList().get(0).getRecipeName().toString());
			}
		} else {
			viewHolder.recipe_nums.setText("");
			viewHolder.recipe_img.setImageResource(R.drawable.ic_default_recipe_list);
			viewHolder.recipe_name.setText("");
		}
		// The quantity text is filled above but hidden for every row, so the total count below is
		// the visible amount.
		viewHolder.recipe_nums.setVisibility(View.GONE);
		viewHolder.priceView.setText(
				"￥ " + orderList.get(position).getNeedPay());
		viewHolder.totalView.setText(
				"共" + orderList.get(position).getTotalNums() + "份");
		viewHolder.order_status.setText(orderList.get(position).getStatusStr().toString());
		statusText = orderList.get(position).getStatusStr().toString();
		// Button style, colour, visibility and enabled state, plus the time icon and date, are
		// reset first because a recycled view may carry a previous row's disabled or hidden state.
		// The branches below only override what differs.
		viewHolder.status_btn.setBackgroundResource(R.drawable.selector_btn_vcode);
		viewHolder.status_btn.setTextColor(activity.getResources().getColorStateList(R.color.text_vcode));
		unpaid = false;
		viewHolder.status_btn.setVisibility(View.VISIBLE);
		viewHolder.status_btn.setEnabled(true);
		viewHolder.timeIcon.setVisibility(View.VISIBLE);
		viewHolder.dateView.setVisibility(View.VISIBLE);
		// Statuses are matched on the exact string from getStatusStr. Only 待付款 sets unpaid, which
		// later switches the date line to a payment countdown.
		if (statusText.equals("待付款")) {
			unpaid = true;
			viewHolder.status_btn.setText("继续支付");
			viewHolder.order_status.setTextColor(mContext.getResources().getColor(R.color.yellow));
			viewHolder.status_btn.setOnClickListener(new ContinuePayClickListener(this, position));
		} else if (statusText.equals("已接单")) {
			// A payType of "1" hides the button entirely. Otherwise an islucky of "1" offers the
			// draw, and any other value shows a greyed, disabled 已抽券 button.
			if (orderList.get(position).getPayType().equalsIgnoreCase("1")) {
				viewHolder.status_btn.setVisibility(View.GONE);
			} else {
				if (orderList.get(position).getIslucky().equals("1")) {
					viewHolder.status_btn.setText("抽奖");
					viewHolder.status_btn.setBackgroundResource(R.drawable.selector_btn_vcode);
					viewHolder.status_btn.setEnabled(true);
					viewHolder.status_btn.setOnClickListener(new LuckyDrawClickListener(this, position));
				} else {
					viewHolder.status_btn.setText("已抽券");
					viewHolder.status_btn.setTextColor(mContext.getResources().getColor(R.color.gray));
					viewHolder.status_btn.setBackgroundResource(R.drawable.selector_btn_orange);
					viewHolder.status_btn.setEnabled(false);
					viewHolder.status_btn.setOnClickListener(new DrawnCouponClickListener(this, position));
				}
			}
			viewHolder.order_status.setTextColor(mContext.getResources().getColor(R.color.orange));
		} else if (statusText.equals("派送中")) {
			viewHolder.status_btn.setText("电话催单");
			viewHolder.order_status.setTextColor(mContext.getResources().getColor( R.color.green));
			viewHolder.status_btn.setOnClickListener(new UrgeOrderClickListener(this, position));
		} else if (statusText.equals("已到货")) {
			viewHolder.status_btn.setText("智能烹饪");
			viewHolder.order_status.setTextColor(mContext.getResources().getColor(R.color.orange));
			viewHolder.status_btn.setOnClickListener(new ArrivedCookClickListener(this));
		} else if (statusText.equals("已关闭")) {
			viewHolder.status_btn.setText("另下一单");
			viewHolder.order_status.setTextColor(mContext.getResources().getColor(R.color.gray2));
			viewHolder.status_btn.setOnClickListener(new ClosedReorderClickListener(this, position));
		} else if (statusText.equals("退款已受理")) {
			viewHolder.status_btn.setText("另下一单");
			viewHolder.order_status.setTextColor(mContext.getResources().getColor(R.color.green));
			viewHolder.status_btn.setOnClickListener(new RefundAcceptedReorderClickListener(this, position));
		} else if (statusText.equals("退款已完成")) {
			viewHolder.status_btn.setText("另下一单");
			viewHolder.order_status.setTextColor(mContext.getResources().getColor(R.color.orange));
			viewHolder.status_btn.setOnClickListener(new RefundDoneReorderClickListener(this, position));
		} else if (statusText.equals("已完成")) {
			viewHolder.status_btn.setText("智能烹饪");
			viewHolder.order_status.setTextColor(mContext.getResources().getColor(R.color.orange));
			viewHolder.status_btn.setOnClickListener(new FinishedCookClickListener(this));
		} else if (statusText.equals("已取消")) {
			viewHolder.status_btn.setText("另下一单");
			viewHolder.order_status.setTextColor(mContext.getResources().getColor(R.color.dark_blue));
			viewHolder.status_btn.setOnClickListener(new CancelledReorderClickListener(this, position));
		}

		// The remaining time goes through DataUtil.second2Minute. The text only changes on screen
		// when the row is bound again, for example after a timer-driven refresh.
		if (unpaid) {
			viewHolder.dateView.setText("支付倒计时："
					+ DataUtil.second2Minute(orderList.get(position).getRemindTime()));
		} else {
			viewHolder.dateView.setText(
					orderList.get(position).getDateTime().toString());
			// Closed, cancelled, refunded, completed and arrived orders hide the date and its
			// icon. 已接单 and 派送中 keep showing the date.
			if (statusText.equals("已取消")
					|| statusText.equals("已关闭")
					|| statusText.equals("退款已完成")
					|| statusText.equals("退款已受理")
					|| statusText.equals("已完成")
					|| statusText.equals("已到货")) {
				viewHolder.timeIcon.setVisibility(View.GONE);
				viewHolder.dateView.setVisibility(View.GONE);
			}
		}
		payType = orderList.get(position).getPayType();
		payStatus = orderList.get(position).getPaystatus();
		return convertView;
	}

	/**
	 * Static bridge so the delivery-call listener classes can open this private dialog.
	 */
	public static void showDeliveryDialog(OrderAdapter2 adapter, Order order) {
		adapter.buildDeliveryDialog(order);
	}

	/**
	 * 加载配送员电话信息
	 */
	private void buildDeliveryDialog(Order order) {
		final Dialog dialog = new Dialog(mContext);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.dialog_layout_delivery, null);

		TextView deliverText = (TextView) view.findViewById(R.id.deliverText);
		TextView hoursText = (TextView) view.findViewById(R.id.businesshours);
		hoursText.setText("周一至周五8：30-18:00(节假日除外)");
		hoursText.setVisibility(View.VISIBLE);
		deliverText.setText("派送员:" + order.getDeliverName() + "  电话 :" + order.getDeliverTelephone());
		hoursText.setVisibility(View.GONE);

		LinearLayout ly = (LinearLayout) view.findViewById(R.id.dialog_ly_action_double);
		ly.setVisibility(View.VISIBLE);
		TextView left = (TextView) view.findViewById(R.id.action_left);
		left.setTextColor(mContext.getResources().getColor(R.color.gray));
		left.setText(mContext.getResources().getString(R.string.action_cancel));
		TextView right = (TextView) view.findViewById(R.id.action_right);
		right.setVisibility(View.VISIBLE);
		right.setText(mContext.getResources().getString(R.string.action_call));
		left.setOnClickListener(new DialogCancelClickListener(this, dialog));
		right.setOnClickListener(new DeliverCallClickListener(this, dialog, order));
		// Must run before setContentView; Android rejects window features requested after content
		// is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// A transparent window background lets the inflated layout's own shape show instead of the
		// default dialog frame.
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// Casts mContext to Activity, so the adapter must be built with an Activity context or
		// this throws ClassCastException. The width is 5/6 of the screen with integer math: for
		// example 1080 * 5 / 6 = 900 pixels. Multiplying before dividing avoids losing precision.
		int width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * 5 / 6;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = width;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Size attributes are applied before show so the dialog opens at its final width.
		dialog.getWindow().setAttributes(params);
		dialog.show();
	}

	public static MyOrderActivity2 getActivity(OrderAdapter2 adapter) {
		return adapter.activity;
	}

	public static void openTargetActivity(OrderAdapter2 adapter, int model) {
		adapter.startTargetActivity(model);
	}

	/**
	 * 启动目标页面
	 */
	private void startTargetActivity(int model) {
		// A model of 2 opens OrderMealActivity and any other value opens ShengcanActivity.
		// CLEAR_TOP reuses an existing instance by removing the activities above it. The fromWhere
		// extra carries the order screen's simple class name. The transition override must follow
		// startActivity, and finish then closes the order list.
		Intent intent = new Intent();
		if (model == 2) { // 熟餐
			intent.setClass(mContext, OrderMealActivity.class);
		} else { // 生餐
			intent.setClass(mContext, ShengcanActivity.class);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("fromWhere", MyOrderActivity2.class.getSimpleName().toString());
		mContext.startActivity(intent);
		activity.overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
		activity.finish();
	}

	/**
	 * 抽奖服务
	 */
	public void toChouJiang(Order order, final ViewHolder holder) {
		// Shows the progress dialog and queues a POST. The response and error listeners both
		// receive this adapter and the tapped row's holder.
		DialogUtil.getInstance().showprogressDialog(mContext);

		LuckyRequest stringRequest = new LuckyRequest(this, Method.POST,
				UrlManager.GET_APP_LUCKY_URL,
				new LuckyResponseListener(this, holder), new LuckyErrorListener(this, holder));
		requestQueue.add(stringRequest);
	}

	public static void clearLuckyFlags(OrderAdapter2 adapter) {
		adapter.resetLuckyFlags();
	}

	private void resetLuckyFlags() {
		// Requires a non-null orderList. After every flag becomes "0", each 已接单 order not paid
		// with type "1" redraws with the disabled 已抽券 button.
		for (Order order : orderList) {
			order.setIslucky("0");
		}
		notifyDataSetChanged();
	}

	/**
	 * Caches one row's child views in the row's tag, so getView skips findViewById on recycled
	 * rows. The unmarked fields are visible only inside this package.
	 */
	public static class ViewHolder {
		public TextView xiadan_time;
		public TextView order_status;
		public ImageView recipe_img;
		public TextView recipe_name;
		public TextView recipe_nums;
		TextView priceView;
		TextView totalView;
		ImageView timeIcon;
		TextView dateView;
		public Button status_btn;
	}

}
