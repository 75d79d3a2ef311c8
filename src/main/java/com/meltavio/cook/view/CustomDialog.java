/*
 * Inflates the given layout, sets it as the dialog's content and then calls the subclass hooks
 * initValue and then bindEvent from inside the constructor. Because of that, subclass field
 * initializers have not run yet when those hooks execute. A cancel listener forwards each
 * cancellation to the optional close listener.
 */
package com.meltavio.cook.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Dialog built from a layout: subclasses find their views in myLayoutView (initValue) and bind
 * them (bindEvent). The close listener runs when the user closes the dialog (back key or outside
 * touch), not on dismiss() from code.
 */
public abstract class CustomDialog extends Dialog {
	protected Activity act;
	protected View myLayoutView;
	private OnDialogCloseListener closeListener;

	public CustomDialog(Activity act, int theme, int layout) {
		super(act, theme);
		this.act = act;
		myLayoutView = act.getLayoutInflater().inflate(layout, null);
		setContentView(myLayoutView);
		// initValue runs before bindEvent, so bindEvent can rely on the views that initValue
		// looked up.
		initValue();
		bindEvent();
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (closeListener != null) {
					closeListener.onCloseListener();
				}
			}
		});
	}

	public abstract void initValue();

	public abstract void bindEvent();

	public void setOnCloseListener(OnDialogCloseListener listener) {
		this.closeListener = listener;
	}

	public interface OnDialogCloseListener {
		void onCloseListener();
	}
}
