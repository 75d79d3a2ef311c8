/*
 * Draws a 270-degree arc whose start angle comes from the uptime clock. onDraw schedules the next
 * frame while the view is shown, so the speed follows time, not frame rate. onSizeChanged fits the
 * arc inside the padding and half the stroke width. onVisibilityChanged starts the frame loop
 * again after the view was hidden.
 */
package com.meltavio.cook.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.meltavio.cook.R;

/**
 * Indeterminate progress: an arc turning once a second, line width from attr borderWidth (default 3dp).
 * It only redraws while shown.
 */
public class CircularProgress extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	public CircularProgress(Context context) {
		this(context, null);
	}

	public CircularProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgress, defStyle, 0);
		// getDimension returns pixels, so the 3 dp default is multiplied by the density to match.
		float width = a.getDimension(R.styleable.CircularProgress_borderWidth, 3 * getResources().getDisplayMetrics().density);
		a.recycle();
		paint.setStyle(Paint.Style.STROKE);
		// Round caps soften both ends of the open arc.
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(width);
		paint.setColor(Color.parseColor("#f77a4c"));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		float half = paint.getStrokeWidth() / 2;
		// The inset of half the stroke keeps the stroke, which is centred on the oval, from being
		// cut off at the view's edges.
		bounds.set(getPaddingLeft() + half, getPaddingTop() + half, w - getPaddingRight() - half, h - getPaddingBottom() - half);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 0.36 degrees per millisecond makes 360 degrees per second. At 250 ms into a second, the
		// arc starts at 90 degrees.
		float start = (SystemClock.uptimeMillis() % 1000) * 0.36f;
		canvas.drawArc(bounds, start, 270, false, paint);
		if (isShown()) {
			// When the view is not shown, no next frame is posted and the loop stops.
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// This invalidate triggers a fresh onDraw once the view is visible again, which restarts
		// the frame loop.
		invalidate();
	}
}
