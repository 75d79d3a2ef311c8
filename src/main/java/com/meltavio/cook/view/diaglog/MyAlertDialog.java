/*
 * Wraps an Android Dialog built from one inflated layout whose title, message, buttons and divider
 * all start hidden. builder() creates the views and the dialog, so every setter and show() depends
 * on it having run first. Setters fill or reveal parts and record which buttons were given. show()
 * then picks the button backgrounds and the divider from that record before displaying. Each
 * button wraps the caller's listener so that the dialog closes after the listener runs.
 */
package com.meltavio.cook.view.diaglog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavio.cook.R;

/**
 * iOS-like alert (layout toast_view_alertdialog): title, message or custom view, one or two
 * buttons. Call builder() first, then the setters, then show(). A button runs its listener and
 * closes the dialog.
 */
public class MyAlertDialog {
	private final Context context;
	/**
	 * Stays null until builder() runs; isShowing() checks for that, but the other methods do not.
	 */
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;
	private ImageView img_line;
	/**
	 * Set by the button setters and read only by show(), which decides the button layout from this
	 * pair rather than from view visibility.
	 */
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * Must be called once before any setter. It also sizes the card to 85% of the screen width;
	 * the product is truncated to int, so a 1080 px screen gives 918 px.
	 */
	public MyAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_alertdialog, null);
		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		img_line = (ImageView) view.findViewById(R.id.img_line);
		// Hidden here so that parts never set stay out of the layout; each setter makes its part
		// visible again.
		txt_title.setVisibility(View.GONE);
		txt_msg.setVisibility(View.GONE);
		btn_neg.setVisibility(View.GONE);
		btn_pos.setVisibility(View.GONE);
		img_line.setVisibility(View.GONE);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// 85% of the screen width
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (context.getResources().getDisplayMetrics().widthPixels * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
		return this;
	}

	public MyAlertDialog setMsg(String msg) {
		txt_msg.setVisibility(View.VISIBLE);
		txt_msg.setText(msg);
		return this;
	}

	/**
	 * Puts the view below the title and message.
	 */
	public MyAlertDialog setView(View view) {
		// Inserting at the message's index plus one keeps the view right after the message even
		// while the message is hidden. Each call inserts at the same place, so a later view lands
		// above an earlier one.
		lLayout_bg.addView(view, lLayout_bg.indexOfChild(txt_msg) + 1);
		return this;
	}

	public MyAlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, OnClickListener listener) {
		showPosBtn = true;
		setButton(btn_pos, text, listener);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, OnClickListener listener) {
		showNegBtn = true;
		setButton(btn_neg, text, listener);
		return this;
	}

	/**
	 * The wrapper runs the caller's listener first and then dismisses, so the listener still sees
	 * the dialog open. A null listener gives a button that only closes the dialog.
	 */
	private void setButton(Button button, String text, final OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}

	public void show() {
		// With both buttons, each gets its side's background and the divider shows between them.
		// With one button, it takes the single-button background. With none, no button is shown.
		if (showPosBtn && showNegBtn) {
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
			btn_neg.setVisibility(View.VISIBLE);
			btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
			img_line.setVisibility(View.VISIBLE);
		} else if (showPosBtn || showNegBtn) {
			Button only = showPosBtn ? btn_pos : btn_neg;
			only.setVisibility(View.VISIBLE);
			only.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
		dialog.show();
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
