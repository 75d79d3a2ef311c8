/*
 * Scales children to the screen before each measure pass. For every child whose content
 * description parses as JSON with base set to width or height, onMeasure passes that screen
 * dimension to resize. resize multiplies each fractional value present into pixels for the child's
 * layout params, minimum size, text size, maximum width or padding. The normal RelativeLayout
 * measure then runs on the updated params. Screen metrics are read from the window manager once
 * and cached in display.
 */
package com.meltavio.cook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The relative layout
 */
public class LayoutRelative extends RelativeLayout {
	// display metrics
	private DisplayMetrics display;

	/**
	 * default constructor
	 *
	 * @param context
	 */
	public LayoutRelative(Context context) {
		super(context);
	}

	/**
	 * default constructor
	 *
	 * @param context
	 * @param attrs
	 */
	public LayoutRelative(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * default constructor
	 *
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public LayoutRelative(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Resizes children whose content description holds a JSON spec, scaled by screen width or height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Falls back to 480 by 800 pixels when the metrics report zero.
		int w = getDisplayWidth();
		int h = getDisplayHeight();
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			try {
				String desc = (String) v.getContentDescription();
				if (desc == null) {
					continue;
				}
				// A description that is not JSON, such as plain accessibility text, throws here,
				// and that child is skipped after its stack trace is printed.
				JSONObject jo = new JSONObject(desc);
				if (jo.has("base")) {
					if (jo.getString("base").equals("width")) {
						resize(v, jo, w);
					} else if (jo.getString("base").equals("height")) {
						resize(v, jo, h);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Runs after resizing so that children are measured with the new params.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Each value is a fraction of base, truncated to int: with base 1080,
	 * {"width":0.5,"left":0.05} gives width 540 and left margin 54. The child's params must be
	 * RelativeLayout.LayoutParams. textSize and maxW need a TextView child, and textSize is
	 * applied in pixels. Each padding key replaces only its own side and keeps the others.
	 */
	protected void resize(View v, JSONObject jo, int base) throws JSONException, NullPointerException {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
		if (jo.has("width")) {
			lp.width = (int) (base * jo.getDouble("width"));
		}
		if (jo.has("height")) {
			lp.height = (int) (base * jo.getDouble("height"));
		}
		if (jo.has("left")) {
			lp.leftMargin = (int) (base * jo.getDouble("left"));
		}
		if (jo.has("right")) {
			lp.rightMargin = (int) (base * jo.getDouble("right"));
		}
		if (jo.has("top")) {
			lp.topMargin = (int) (base * jo.getDouble("top"));
		}
		if (jo.has("bottom")) {
			lp.bottomMargin = (int) (base * jo.getDouble("bottom"));
		}
		if (jo.has("minWidth")) {
			v.setMinimumWidth((int) (base * jo.getDouble("minWidth")));
		}
		if (jo.has("minHeight")) {
			v.setMinimumHeight((int) (base * jo.getDouble("minHeight")));
		}
		if (jo.has("textSize")) {
			((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (base * jo.getDouble("textSize")));
		}
		if(jo.has("maxW")){
			((TextView) v).setMaxWidth((int) (base * jo.getDouble("maxW")));
		}
		 /* 用于根据不同分辨率来设置控件内边距 */
		if (jo.has("paddingRight")) {
			v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), (int) (base * jo.getDouble("paddingRight")), v.getPaddingBottom());
		}
		if (jo.has("paddingLeft")) {
			v.setPadding((int) (base * jo.getDouble("paddingLeft")), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
		}
		if (jo.has("paddingBottom")) {
			v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), (int) (base * jo.getDouble("paddingBottom")));
		}
		if (jo.has("paddingTop")) {
			v.setPadding(v.getPaddingLeft(), (int) (base * jo.getDouble("paddingTop")), v.getPaddingRight(), v.getPaddingBottom());
		}
		v.setLayoutParams(lp);
	}

	/**
	 * Read on first use, then kept for this view's lifetime.
	 */
	private DisplayMetrics getDisplayMetrics() {
		if (display == null) {
			display = new DisplayMetrics();
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(display);
		}
		return display;
	}

	private int getDisplayWidth() {
		return getDisplayMetrics().widthPixels > 0 ? getDisplayMetrics().widthPixels : 480;
	}

	private int getDisplayHeight() {
		return getDisplayMetrics().heightPixels > 0 ? getDisplayMetrics().heightPixels : 800;
	}
}
