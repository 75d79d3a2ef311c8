/*
 * Shows the dishes currently cooking, each with its cover image, shortened name, remaining time
 * and device name, and counts those times down live. The constructor starts a Timer whose Task
 * posts a Runnable to UIHandler every second; on that handler's thread the Runnable lowers each
 * item's remaining time by one, drops finished items and redraws through update. myList is shared
 * by that countdown and getView, and the countdown changes the caller's list in place rather than
 * a copy. The Timer keeps ticking until cancelTimer is called.
 */
package com.meltavio.cook.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavio.cook.bluetooth.mode.CookingInfo;
import com.meltavio.cook.bluetooth.util.DataUtil;
import com.meltavio.cook.bluetooth.util.StringOperate;
import com.ixlerex.weican.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CookingInfoAdapter extends BaseAdapter {

	/**
	 * The caller's own list; items are decremented and removed from it in place.
	 */
	private List<CookingInfo> myList;
	private LayoutInflater myInflater;
	private Activity mActivity;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One listener shared by all rows, so the fade-in bookkeeping spans the whole list.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Created with the adapter, so posts run on the thread that built it, which is where getView
	 * also reads myList.
	 */
	private UIHandler myHandler = new UIHandler();
	private Timer timer;// 倒计时计时器

	@SuppressWarnings("deprecation")
	public CookingInfoAdapter(List<CookingInfo> list, Activity ac) {
		myList = list;
		mActivity = ac;
		myInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.liebiaonone)// 正在加载时显示的图片
				.showImageForEmptyUri(R.drawable.liebiaonone)// uri为空时显示的图片
				.showImageOnFail(R.drawable.liebiaonone)// 加载失败时显示的图片
				.cacheInMemory(true)// 是否缓存到内存
				.cacheOnDisc(true)// 是否缓存至本地缓存
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
		// Ticks on the Timer's own thread, first at once (delay 0), then every 1000 ms, until
		// cancelTimer.
		timer = new Timer();
		Task task = new Task();
		timer.scheduleAtFixedRate(task, 0, 1000);// 每隔一秒执行一次命令
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the CookingInfo at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.layout_list_item_cooking_info, null);
			holder.ivRecipe = (ImageView) convertView.findViewById(R.id.iv_recipe);
			holder.tvRecipeName = (TextView) convertView.findViewById(R.id.tv_recipe_name);
			holder.tvRemindTime = (TextView) convertView.findViewById(R.id.tv_remind_time);
			holder.tv_device_name = (TextView) convertView.findViewById(R.id.tv_device_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The listener fades the image in only the first time this URI finishes loading.
		imageLoader.displayImage(myList.get(position).getCookRecipe().cover, holder.ivRecipe, options,
				animateFirstListener);

		// 超过9个字用省略号
		String recipeName = StringOperate.subStringAddEllipsis(myList.get(position).getCookRecipe().name, 9);
		holder.tvRecipeName.setText(recipeName);
		// The remaining time drops by one per one-second tick, so it is a count of seconds,
		// formatted by DataUtil.
		holder.tvRemindTime.setText(DataUtil.second2Minute(myList.get(position).getRemainTime()));
		holder.tv_device_name.setText(myList.get(position).getDeviceName());
		return convertView;
	}

	private void update(List<CookingInfo> list) {
		// Called with myList itself from both the countdown and UIHandler, so in practice it only
		// triggers a redraw.
		myList = list;
		notifyDataSetChanged();
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so every adapter instance shares it and a given URI fades in only on its first
		 * display in the process; nothing here ever empties it.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// A 500 ms fade on first display only; later binds of the same URI show the
					// image at once.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private class ViewHolder {
		private TextView tvRecipeName;
		private TextView tvRemindTime;
		private TextView tv_device_name;
		private ImageView ivRecipe;
	}

	/**
	 * The Timer thread posts each tick to the UI thread, where the list view reads the list. It
	 * decrements each remaining time and removes an item once it would drop below 0: remain 1
	 * becomes 0 and stays shown, and the next tick removes it. The list is told at once.
	 */
	class Task extends TimerTask {
		@Override
		public void run() {
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < myList.size(); i++) {
						// Example: remain 3 ticks to 2, 1 and 0, then to -1 on the fourth tick,
						// which puts the item on the remove list instead of storing the value.
						int remain = myList.get(i).getRemainTime() -1;
						if(remain < 0){
							// Collected first and removed after the loop, since removing inside
							// the index loop would skip the next item.
							remove.add(myList.get(i));
						}else{
							myList.get(i).setRemainTime(remain);
						}
					}
					myList.removeAll(remove);
					update(myList);
				}
			});
		}
	}

	/** Stops the countdown; the screen calls it when it is destroyed. */
	public void cancelTimer() {
		// Timer.cancel lets a running tick finish but schedules no more; a Runnable already posted
		// to the handler may still run once.
		timer.cancel();
	}

	/**
	 * Message code that UIHandler answers with a redraw.
	 */
	final private int UPDATE = 255;
	List<CookingInfo> remove = new ArrayList<CookingInfo>();

	class UIHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case UPDATE:
				update(myList);
				break;

			default:
				break;
			}

		}
	}

}
