/*
 * Before each measure pass, reads every child's content description as JSON and rewrites that
 * child's size, margins, minimum size, padding and, for text views, text size and max width as
 * fractions of the screen width or height. The display metrics are fetched once and then cached.
 * resize and pad do the per-key scaling, and the normal LinearLayout measurement then runs on the
 * updated params.
 */
package com.meltavio.cook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The linear layout twin of {@link LayoutRelative}: children whose content description holds a JSON
 * spec ({"base":"width"|"height", "width":0.5, ...}) are sized as fractions of the screen.
 */
public class LayoutLinear extends LinearLayout {
	private DisplayMetrics display;

	public LayoutLinear(Context context) {
		super(context);
	}

	public LayoutLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Metrics are read only on the first measure, so this instance keeps the screen size it
		// saw then.
		if (display == null) {
			display = new DisplayMetrics();
			((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(display);
		}
		// Zero metrics fall back to a 480 x 800 screen so that the fractions still give sizes.
		int w = display.widthPixels > 0 ? display.widthPixels : 480;
		int h = display.heightPixels > 0 ? display.heightPixels : 800;
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			CharSequence desc = v.getContentDescription();
			if (desc == null) {
				continue;
			}
			try {
				// A description that is not JSON throws and is only logged, so a child with plain
				// descriptive text keeps its own size.
				JSONObject jo = new JSONObject(desc.toString());
				String base = jo.optString("base");
				// Any other base value, or a missing one (optString gives an empty string), leaves
				// the child untouched.
				if (base.equals("width")) {
					resize(v, jo, w);
				} else if (base.equals("height")) {
					resize(v, jo, h);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Same keys as LayoutRelative.resize; each value is a fraction of base.
	 */
	protected void resize(View v, JSONObject jo, int base) throws JSONException {
		// Children of a LinearLayout carry margin params. Results are truncated: width 0.5 on a
		// 1080 px base gives 540 px, and 0.333 gives 359 px.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		if (jo.has("width")) lp.width = (int) (base * jo.getDouble("width"));
		if (jo.has("height")) lp.height = (int) (base * jo.getDouble("height"));
		if (jo.has("left")) lp.leftMargin = (int) (base * jo.getDouble("left"));
		if (jo.has("right")) lp.rightMargin = (int) (base * jo.getDouble("right"));
		if (jo.has("top")) lp.topMargin = (int) (base * jo.getDouble("top"));
		if (jo.has("bottom")) lp.bottomMargin = (int) (base * jo.getDouble("bottom"));
		if (jo.has("minWidth")) v.setMinimumWidth((int) (base * jo.getDouble("minWidth")));
		if (jo.has("minHeight")) v.setMinimumHeight((int) (base * jo.getDouble("minHeight")));
		// textSize and maxW cast the child to TextView, so they throw ClassCastException on other
		// view types. The text size is set in raw pixels, so it is not scaled again by density.
		if (jo.has("textSize")) ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (base * jo.getDouble("textSize")));
		if (jo.has("maxW")) ((TextView) v).setMaxWidth((int) (base * jo.getDouble("maxW")));
		v.setPadding(pad(jo, "paddingLeft", base, v.getPaddingLeft()), pad(jo, "paddingTop", base, v.getPaddingTop()),
				pad(jo, "paddingRight", base, v.getPaddingRight()), pad(jo, "paddingBottom", base, v.getPaddingBottom()));
		v.setLayoutParams(lp);
	}

	/**
	 * A missing key keeps the side's current padding, so sides left out of the spec are not reset
	 * to zero.
	 */
	private static int pad(JSONObject jo, String key, int base, int old) throws JSONException {
		return jo.has(key) ? (int) (base * jo.getDouble(key)) : old;
	}
}
