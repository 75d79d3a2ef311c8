/*
 * Draws spicyCount filled circles in a row. setSpicyCount clamps negative values to zero, then
 * asks for a new layout, because the width depends on the count, and for a redraw.
 */
package com.meltavio.cook.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a dish's spiciness as a row of red dots, one per degree.
 */
public class SpicyView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int spicyCount;

	public SpicyView(Context context) {
		this(context, null);
	}

	public SpicyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#e8380d"));
	}

	public void setSpicyCount(int count) {
		spicyCount = Math.max(0, count);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int d = (int) (10 * getResources().getDisplayMetrics().density);
		// Dots are 10 dp across with a pitch of 1.5 dots. Three dots at density 2 request 3 * 20 *
		// 3 / 2 = 90 px by 20 px, limited by the parent's spec.
		setMeasuredDimension(resolveSize(spicyCount * d * 3 / 2, widthMeasureSpec), resolveSize(d, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = getHeight() / 2f;
		for (int i = 0; i < spicyCount; i++) {
			canvas.drawCircle(r + i * r * 3, r, r, paint);
		}
	}
}
