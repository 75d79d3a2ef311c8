/*
 * Measures the handle first. When the drawer's length along its orientation is not fixed, it
 * measures the content into the remaining space with AT_MOST and takes handle plus content as its
 * length, capped at the available size. The cross size is the larger of the two children unless
 * the parent fixed it. An exact length uses SlidingDrawer's own measurement unchanged.
 */
package com.meltavio.cook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * SlidingDrawer that can wrap its content: with a wrap_content height (vertical) or width
 * (horizontal) it takes the handle plus the content's own size instead of all the space.
 */
@SuppressWarnings("deprecation")
public class WrapSlidingDrawer extends SlidingDrawer {
	private final boolean vertical;

	public WrapSlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WrapSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The orientation is read from the android namespace attribute in the XML. Without attrs,
		// the drawer is treated as vertical, which is also the default.
		vertical = attrs == null || attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation",
				ORIENTATION_VERTICAL) == ORIENTATION_VERTICAL;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec), widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec), heightSize = MeasureSpec.getSize(heightMeasureSpec);
		View handle = getHandle(), content = getContent();
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		if (vertical && heightMode != MeasureSpec.EXACTLY) {
			// With 800 px available and a 60 px handle, the content gets at most 740 px. Content
			// that wants 300 px makes the drawer 360 px high.
			int h = heightSize - handle.getMeasuredHeight();
			content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
			heightSize = Math.min(heightSize, handle.getMeasuredHeight() + content.getMeasuredHeight());
			widthSize = Math.max(handle.getMeasuredWidth(), content.getMeasuredWidth());
			if (widthMode == MeasureSpec.EXACTLY) widthSize = MeasureSpec.getSize(widthMeasureSpec);
		} else if (!vertical && widthMode != MeasureSpec.EXACTLY) {
			int w = widthSize - handle.getMeasuredWidth();
			content.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), heightMeasureSpec);
			widthSize = Math.min(widthSize, handle.getMeasuredWidth() + content.getMeasuredWidth());
			heightSize = Math.max(handle.getMeasuredHeight(), content.getMeasuredHeight());
			if (heightMode == MeasureSpec.EXACTLY) heightSize = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(widthSize, heightSize);
	}
}
