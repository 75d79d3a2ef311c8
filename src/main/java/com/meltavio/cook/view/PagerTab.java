/*
 * Builds one tab view per page of a ViewPager and keeps the strip in step with it. setViewPager
 * needs the adapter already set, because it casts the adapter to ViewTabProvider and inflates the
 * tabs from it. The strip makes itself the pager's page change listener and forwards every
 * callback to the optional delegate. onPageScrolled stores the page and the scroll fraction that
 * dispatchDraw uses to slide the indicator, while onPageSelected moves the selected flag between
 * the children.
 */
package com.meltavio.cook.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.meltavio.cook.R;

/**
 * Tab strip of a ViewPager: one equal-width tab per page, inflated from the layout the pager's
 * adapter (a ViewTabProvider) names; the tabs are this view's direct children. Tapping a tab shows
 * its page; the selected tab is setSelected(true), and an indicator under it follows the paging.
 * Attrs psts*: indicator color/height, divider color/width/padding (the divider color also draws
 * the underline), underline height, tab background and tab padding.
 */
public class PagerTab extends LinearLayout implements ViewPager.OnPageChangeListener {
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegate;
	/**
	 * The tab the indicator starts from. Together with currentOffset (0 up to below 1) it gives
	 * how far the indicator has moved toward the next tab.
	 */
	private int currentPosition;
	private float currentOffset;
	/**
	 * A single paint serves the underline, the dividers and the bar, and its color is set again
	 * before each use.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int indicatorColor;
	private final int dividerColor;
	private final int indicatorHeight;
	private final int underlineHeight;
	private final int dividerPadding;
	private final int divideWidth;
	private final int tabPadding;
	private final int tabBackground;
	private Drawable indicatorDrawable;

	public PagerTab(Context context) {
		this(context, null);
	}

	public PagerTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// Density turns the dp defaults into px: at density 2 the indicator is 6 px high and the
		// divider padding is 24 px.
		float d = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerTab);
		indicatorColor = a.getColor(R.styleable.PagerTab_pstsIndicatorColor, Color.parseColor("#f77a4c"));
		dividerColor = a.getColor(R.styleable.PagerTab_pstsDividerColor, 0x1A000000);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerTab_pstsIndicatorHeight, (int) (3 * d));
		underlineHeight = a.getDimensionPixelSize(R.styleable.PagerTab_pstsUnderlineHeight, (int) (1 * d));
		dividerPadding = a.getDimensionPixelSize(R.styleable.PagerTab_pstsDividerPadding, (int) (12 * d));
		divideWidth = a.getDimensionPixelSize(R.styleable.PagerTab_pstsDivideWidth, (int) (1 * d));
		tabPadding = a.getDimensionPixelSize(R.styleable.PagerTab_pstsTabPaddingLeftRight, 0);
		tabBackground = a.getResourceId(R.styleable.PagerTab_pstsTabBackground, 0);
		// The TypedArray must be recycled after all reads are done, and the final fields hold the
		// values that were read.
		a.recycle();
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// This replaces any page change listener already on the pager, so other code has to listen
		// through setOnPageChangeListener here.
		pager.setOnPageChangeListener(this);
		ViewTabProvider provider = (ViewTabProvider) pager.getAdapter();
		int iconId = provider.getPageSelectedIconResId();
		indicatorDrawable = iconId != 0 ? getResources().getDrawable(iconId) : null;
		// Tabs from an earlier call are dropped, so calling again rebuilds the strip for the new
		// adapter.
		removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			View tab = LayoutInflater.from(getContext()).inflate(provider.getPageViewResId(i), this, false);
			// Only the left and right padding is overridden, and the tab layout's top and bottom
			// padding is kept.
			tab.setPadding(tabPadding, tab.getPaddingTop(), tabPadding, tab.getPaddingBottom());
			if (tabBackground != 0) {
				tab.setBackgroundResource(tabBackground);
			}
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerTab.this.pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share of the strip's width.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Starting from the pager's current page makes the selection and indicator correct before
		// any scroll happens.
		currentPosition = pager.getCurrentItem();
		select(currentPosition);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegate = listener;
	}

	private void select(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int h = getHeight();
		paint.setColor(dividerColor);
		canvas.drawRect(0, h - underlineHeight, getWidth(), h, paint);
		// A divider goes at the right edge of every tab except the last, inset by dividerPadding
		// at the top and bottom.
		for (int i = 0; i < getChildCount() - 1; i++) {
			View tab = getChildAt(i);
			canvas.drawRect(tab.getRight(), dividerPadding, tab.getRight() + divideWidth, h - dividerPadding, paint);
		}
		// Before setViewPager there are no children, so only the underline is drawn.
		View tab = getChildAt(currentPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft(), right = tab.getRight();
		View next = getChildAt(currentPosition + 1);
		// The indicator interpolates linearly between tabs. With tabs at 0–100 and 100–200 and an
		// offset of 0.25, it spans 25–125.
		if (currentOffset > 0 && next != null) {
			left += (next.getLeft() - left) * currentOffset;
			right += (next.getRight() - right) * currentOffset;
		}
		if (indicatorDrawable != null) {
			indicatorDrawable.setBounds((int) left, h - indicatorHeight, (int) right, h);
			indicatorDrawable.draw(canvas);
		} else {
			paint.setColor(indicatorColor);
			canvas.drawRect(left, h - indicatorHeight, right, h, paint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The pager reports the leftmost visible page here, so during a drag toward the previous
		// page position is already that page.
		currentPosition = position;
		currentOffset = positionOffset;
		invalidate();
		if (delegate != null) {
			delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
		// While a scroll is running, the indicator is left to onPageScrolled. At rest, for example
		// after setCurrentItem without smooth scroll, it jumps to the new page at once.
		if (currentOffset == 0) {
			currentPosition = position;
			invalidate();
		}
		if (delegate != null) {
			delegate.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (delegate != null) {
			delegate.onPageScrollStateChanged(state);
		}
	}

	/**
	 * Implemented by the pager's adapter: the layout of each page's tab, and a drawable for the
	 * indicator under the selected tab (0 draws a bar in the indicator color).
	 */
	public interface ViewTabProvider {
		int getPageViewResId(int position);

		int getPageSelectedIconResId();
	}
}
