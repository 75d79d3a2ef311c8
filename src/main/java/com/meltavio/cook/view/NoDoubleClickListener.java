/*
 * Forwards a click to onNoClick only when more than 1500 ms have passed since the last forwarded
 * click.
 */
package com.meltavio.cook.view;

import android.view.View;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener {
	public final int MIN_CLICK_DELAY_TIME = 1500;
	public long last_time = 0;

	@Override
	public void onClick(View v) {
		long current_time = Calendar.getInstance().getTimeInMillis();
		// Blocked clicks leave last_time unchanged.
		if (current_time - last_time > MIN_CLICK_DELAY_TIME) {
			last_time = current_time;
			onNoClick(v);
		}
	}

	public abstract void onNoClick(final View v);
}
