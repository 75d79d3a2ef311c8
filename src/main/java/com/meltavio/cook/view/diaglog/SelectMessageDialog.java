/*
 * Template for a two-button confirm dialog. Subclasses supply the two answer callbacks, and each
 * showDialog call builds and shows a fresh MyAlertDialog. The resource-id overload resolves both
 * strings and delegates to the string overload.
 */
package com.meltavio.cook.view.diaglog;

import android.content.Context;
import android.view.View;

import com.meltavio.cook.R;

/**
 * Yes/no question: showDialog opens a {@link MyAlertDialog} with title and message; the confirm
 * button calls yesOnClickListener, the cancel button noOnClickListener. cancelable tells whether
 * the back key may close it without an answer.
 */
public abstract class SelectMessageDialog {

	public abstract void yesOnClickListener();

	public abstract void noOnClickListener();

	public void showDialog(Context context, int titleId, int msgId, boolean cancelable) {
		showDialog(context, context.getString(titleId), context.getString(msgId), cancelable);
	}

	public void showDialog(Context context, String title, String msg, boolean cancelable) {
		// Button labels come from the common_confirm and cancel resources. MyAlertDialog dismisses
		// itself after either callback returns, so the callbacks need not close it.
		new MyAlertDialog(context).builder().setTitle(title).setMsg(msg).setCancelable(cancelable)
				.setPositiveButton(context.getString(R.string.common_confirm), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						yesOnClickListener();
					}
				}).setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						noOnClickListener();
					}
				}).show();
	}
}
