/*
 * Asks the user to pick a meal slot, today's dinner or tomorrow's lunch, and reports the choice
 * through OnSelectMealTime before closing. The view and window are set up in the constructor, so
 * the animation, background and width are fixed before the first show. The context must be an
 * Activity, because backing out casts it and finishes that activity.
 */
package com.meltavio.cook.view.diaglog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meltavio.cook.R;
import com.meltavio.cook.util.DensityUtils;
import com.meltavio.cook.util.ScreenUtils;

public class MealTimeDialog extends Dialog implements OnClickListener {

	private OnSelectMealTime selectListener;
	private Context context;
	
	public MealTimeDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener,OnSelectMealTime selectListener) {
		super(context, cancelable, cancelListener);
		this.context  = context;
		this.selectListener = selectListener;
		initView();
	}

	public MealTimeDialog(Context context, int theme,OnSelectMealTime selectListener) {
		super(context, theme);
		this.context  = context;
		this.selectListener = selectListener;
		initView();
	}

	public MealTimeDialog(Context context,OnSelectMealTime selectListener) {
		super(context);
		this.context  = context;
		this.selectListener = selectListener;
		initView();
	}
	
	/**
	 * Window attributes are applied after setContentView. The width is the screen width less 50 dp
	 * on each side: on a 1080-pixel screen where dp2px gives 150, the width is 1080 − 300 = 780
	 * pixels, and the height follows the content.
	 */
	private void initView(){
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_meal_time, null);
		
		TextView tv_today_dinner = (TextView) view.findViewById(R.id.tv_today_dinner);
		TextView tv_tomorrow_lunch = (TextView) view.findViewById(R.id.tv_tomorrow_lunch);
		
		tv_today_dinner.setOnClickListener(this);
		tv_tomorrow_lunch.setOnClickListener(this);
		
		this.setContentView(view);
		
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.dialog_anim_style);
		window.setBackgroundDrawableResource(R.drawable.right_angle_5_solid_bulge_5_white);
		
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = ScreenUtils.getScreenWidth(context) -  DensityUtils.dp2px(context,50f)*2;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		
		
	}
	
	public interface OnSelectMealTime{
		public void SelectTodayDinner();
		public void SelectTomorrowLunch();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// Each choice notifies the listener first and then dismisses; the listener must be
		// non-null.
		case R.id.tv_today_dinner:
			selectListener.SelectTodayDinner();
			if(this.isShowing()){
				this.dismiss();
			}
			break;
		case R.id.tv_tomorrow_lunch:
			selectListener.SelectTomorrowLunch();
			if(this.isShowing()){
				this.dismiss();
			}
			break;


		}
		
	}
	
	// Backing out of the dialog also closes the hosting activity
	@Override
	public void onBackPressed() {
		// super cancels the dialog only when it is cancelable, but finish runs either way, so
		// pressing back always ends the activity.
		super.onBackPressed();
		((Activity) context).finish();
	}


}
