/*
 * Extends Gallery so the banner drives MainActivity. setOnItemSelectedListener wraps any listener
 * so that the indicator update runs first, and onFling is replaced by a single key step.
 * setImageActivity must be called before the dots can move; until then, selections reach only the
 * wrapped listener.
 */
package com.meltavio.cook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.meltavio.cook.activity.MainActivity;

/**
 * Home page advert banner. A fling moves exactly one advert, and every selection tells the
 * MainActivity set by setImageActivity which advert shows (position modulo the advert count), so
 * it can move its indicator dot.
 */
@SuppressWarnings("deprecation")
public class AdvertGallery extends Gallery {
	private MainActivity activity;

	public AdvertGallery(Context context) {
		super(context);
	}

	public AdvertGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdvertGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageActivity(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
		super.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The null and empty checks keep the modulo from dividing by zero. Example: with 3
				// adverts, position 7 selects dot 1.
				if (activity != null && activity.advertisementInfo != null && activity.advertisementInfo.size() > 0) {
					activity.changePointView(position % activity.advertisementInfo.size());
				}
				// A null listener still installs the wrapper, so indicator updates keep working.
				if (listener != null) {
					listener.onItemSelected(parent, view, position, id);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				if (listener != null) {
					listener.onNothingSelected(parent);
				}
			}
		});
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// One advert per fling: the fling becomes a left/right key press.
		if (e1 == null) {
			// e1 can be null when the down event was not seen. Returning false leaves that fling
			// unhandled.
			return false;
		}
		// A finger moving right shows the previous advert, so it maps to DPAD_LEFT. Velocity is
		// ignored.
		int key = e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
		// super.onFling is never called, so Gallery's own fling scrolling never runs.
		return true;
	}
}
