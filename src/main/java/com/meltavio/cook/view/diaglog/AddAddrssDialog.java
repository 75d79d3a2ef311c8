/*
 * Shows a two-button confirmation dialog inflated from dialog_new_address. Each constructor stores
 * the context and the callback, then builds the view at once, so the dialog is ready to show right
 * after construction. The cancel button only closes the dialog, while the select button first
 * calls the OnDeleteAddress callback and then closes it.
 */
package com.meltavio.cook.view.diaglog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.meltavio.cook.R;

public class AddAddrssDialog extends Dialog implements OnClickListener {

	/**
	 * Used only on a select click, and it must be non-null by then because onClick calls it
	 * without a check.
	 */
	private OnDeleteAddress deleteListener;
	private Context context;
	
	public AddAddrssDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener,OnDeleteAddress deleteListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		this.deleteListener = deleteListener;
		initView();
	}

	public AddAddrssDialog(Context context, int theme,OnDeleteAddress deleteListener) {
		super(context, theme);
		this.context = context;
		this.deleteListener = deleteListener;
		initView();
	}

	public AddAddrssDialog(Context context,OnDeleteAddress deleteListener) {
		super(context);
		this.context = context;
		this.deleteListener = deleteListener;
		initView();
	}
	
	/**
	 * Runs from every constructor after the context field is set, since inflation reads that
	 * field.
	 */
	private void initView(){
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_new_address, null);
		
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_select = (TextView) view.findViewById(R.id.tv_select);
		
		tv_cancel.setOnClickListener(this);
		tv_select.setOnClickListener(this);
		
		this.setContentView(view);
		
	}

	public interface OnDeleteAddress{
		public void deleteAddress();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tv_cancel:
			if(this.isShowing()){
				this.dismiss();
			}
			break;

		case R.id.tv_select:
			deleteListener.deleteAddress();
			if(this.isShowing()){
				this.dismiss();
			}
			break;
		}
		
	}
	
}
