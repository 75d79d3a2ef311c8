/*
 * Clips the image content to a rounded rectangle the size of the view. The path is rebuilt on
 * every draw, so it follows size changes. Only what ImageView.onDraw draws is clipped, not the
 * background.
 */
package com.meltavio.cook.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose content is clipped to a rectangle with rounded corners (radius 6dp).
 */
public class RoundImageView extends ImageView {
	private final Path path = new Path();
	private final RectF rect = new RectF();
	private final float radius = 6 * getResources().getDisplayMetrics().density;

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// save and restore limit the clip to this call, so drawing done after onDraw is not cut to
		// the rounded shape.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
