/*
 * Offers three actions in a styled popup: close, bind a new device, or add a new address. The last
 * two each launch an activity and then close the dialog. All view and window setup happens in the
 * constructor through initView.
 */
package com.meltavio.cook.view.diaglog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meltavio.cook.R;
import com.meltavio.cook.activity.mine.BindNewDeviceActivity;
import com.meltavio.cook.activity.shopping.CookedMealAddressActivity;
import com.meltavio.cook.activity.shopping.EditMealAddressActivity;
import com.meltavio.cook.util.DensityUtils;
import com.meltavio.cook.util.ScreenUtils;

public class SelectAddressDialog extends Dialog implements OnClickListener {

	private Context context;
	
	public SelectAddressDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		initView();
	}

	public SelectAddressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initView();
	}

	/**
	 * Uses the default theme, while DialogManager builds this dialog with the themed constructor.
	 */
	public SelectAddressDialog(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * The width is the screen width minus 50 dp per side: with 1080 pixels and dp2px giving 150,
	 * it is 1080 − 300 = 780. The height wraps the content.
	 */
	private void initView(){
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_address, null);
		
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		LinearLayout ll_bind_new_account = (LinearLayout) view.findViewById(R.id.ll_bind_new_account);
		LinearLayout ll_add_new = (LinearLayout) view.findViewById(R.id.ll_add_new);
		
		iv_close.setOnClickListener(this);
		ll_bind_new_account.setOnClickListener(this);
		ll_add_new.setOnClickListener(this);
		
		this.setContentView(view);
		
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.dialog_anim_style);
		window.setBackgroundDrawableResource(R.drawable.right_angle_5_solid_bulge_5_white);
		
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context,50f)*2;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		
	}
	

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_close:
			if(this.isShowing()){
				this.dismiss();
			}
			break;
		// The fromWhere extra holds the string CookedMealAddressActivity, its simple class name.
		// startActivity uses the dialog's context without a new-task flag, so that context should
		// be an Activity.
		case R.id.ll_bind_new_account:
			Intent intent_bind = new Intent(context,BindNewDeviceActivity.class);
			intent_bind.putExtra("fromWhere", CookedMealAddressActivity.class.getSimpleName());
			context.startActivity(intent_bind);
			if(this.isShowing()){
				this.dismiss();
			}
			break;
		case R.id.ll_add_new:
			// Unlike the bind action, this launch carries no extras.
			Intent intent_add = new Intent(context,EditMealAddressActivity.class);
			context.startActivity(intent_add);
			if(this.isShowing()){
				this.dismiss();
			}
			break;
		}
		
	}
	
	
	
}
