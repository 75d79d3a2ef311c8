/*
 * Custom View that draws the adapter's item views itself instead of holding them as children. Each
 * item view is fetched once, cached by index, measured and laid out by hand, and painted
 * translated into its slot. State is currentItem plus a pixel offset. Touch moves feed scrollBy,
 * which shifts currentItem whenever the offset passes half an item, and on release an animator
 * eases the offset back to zero. An observer on the adapter drops the cache and re-clamps the
 * index when the data changes.
 */
package com.meltavio.cook.view.wheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.meltavio.cook.R;
import com.meltavio.cook.view.wheel.adapter.WheelViewAdapter;

/**
 * Vertical picker wheel: shows VISIBLE_ITEMS items of its adapter around the current one, which
 * sits in the middle over the wheel_val highlight. Dragging rolls the wheel; on release it settles
 * on the item nearest the middle, which becomes the current item.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter adapter;
	private int currentItem;
	/** displacement of the items from their rest position, in px (positive = moved down) */
	private float offset;
	private float lastY;
	private int itemHeight;
	private ValueAnimator settle;
	/**
	 * Item views keyed by adapter index; cleared on an adapter swap or a data change so that stale
	 * views are not drawn.
	 */
	private final SparseArray<View> views = new SparseArray<View>();
	private final Drawable centerDrawable;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			views.clear();
			// Re-clamps the index because the item count may have shrunk; this also resets the
			// offset.
			setCurrentItem(currentItem);
			requestLayout();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
		if (getBackground() == null) {
			setBackgroundResource(R.drawable.wheel_bg);
		}
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = viewAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		views.clear();
		// Reset so that onMeasure recomputes the height from the new adapter's views; otherwise
		// onMeasure only ever grows it.
		itemHeight = 0;
		setCurrentItem(0);
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves to the item at once; the index is clamped into the adapter's range.
	 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// With no adapter or an empty one, count - 1 is -1 and the max lifts it to 0. Index 9 with
		// 5 items becomes 4.
		currentItem = Math.max(0, Math.min(index, count - 1));
		offset = 0;
		invalidate();
	}

	private View itemView(int index) {
		View v = views.get(index);
		if (v == null) {
			// No convertView or parent is passed, so the adapter builds one view per index.
			v = adapter.getItem(index, null, null);
			views.put(index, v);
		}
		return v;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		if (adapter != null) {
			// Every item is measured, not only the visible ones, so the width fits the widest
			// entry and itemHeight the tallest. The height asks for VISIBLE_ITEMS rows.
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				View v = itemView(i);
				v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				width = Math.max(width, v.getMeasuredWidth());
				itemHeight = Math.max(itemHeight, v.getMeasuredHeight());
			}
		}
		if (itemHeight == 0) {
			// Fallback of 40 dp when no item gave a height, for example 120 px at density 3.
			itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int centerTop = (getHeight() - itemHeight) / 2;
		if (adapter != null) {
			// half is 3 for five visible rows, so one extra row is drawn at each edge for rows
			// sliding in while dragged. Indices outside the adapter are skipped.
			int half = VISIBLE_ITEMS / 2 + 1;
			for (int i = currentItem - half; i <= currentItem + half; i++) {
				if (i < 0 || i >= adapter.getItemsCount()) {
					continue;
				}
				View v = itemView(i);
				v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
				v.layout(0, 0, width, itemHeight);
				canvas.save();
				// Row i sits (i - currentItem) rows away from the centre slot, shifted by the drag
				// offset. With height 600 and itemHeight 120, centerTop is 240, and row
				// currentItem+1 is drawn at 360 + offset.
				canvas.translate(getPaddingLeft(), centerTop + (i - currentItem) * itemHeight + offset);
				v.draw(canvas);
				canvas.restore();
			}
		}
		// Drawn last and across the full width, so the highlight overlays the centre row.
		centerDrawable.setBounds(0, centerTop, getWidth(), centerTop + itemHeight);
		centerDrawable.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Cancelling a running settle stops its update listener from overwriting offset during
			// the new drag.
			if (settle != null) {
				settle.cancel();
			}
			// Keeps parent views from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy(event.getY() - lastY);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// currentItem was already chosen by scrollBy, so this only slides the remaining offset
			// to 0 over 150 ms.
			settle = ValueAnimator.ofFloat(offset, 0);
			settle.setDuration(150);
			settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					offset = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			settle.start();
			break;
		}
		// Returning true for ACTION_DOWN is what makes the view receive the following move and up
		// events.
		return true;
	}

	/**
	 * Rolls the items by dy px; whenever an item passes the middle it becomes the current one.
	 * At either end the items move at most half an item past the middle.
	 */
	void scrollBy(float dy) {
		offset += dy;
		int last = adapter.getItemsCount() - 1;
		// The loops handle fast drags that cross several items. With itemHeight 100 and offset 0,
		// dy +130 gives 130 > 50, so currentItem drops by one and offset becomes 30.
		while (offset > itemHeight / 2f && currentItem > 0) {
			currentItem--;
			offset -= itemHeight;
		}
		while (offset < -itemHeight / 2f && currentItem < last) {
			currentItem++;
			offset += itemHeight;
		}
		// At the ends the loops stop, so this clamp bounds offset to half an item either way; at
		// item 0, dragging down stays at +50.
		offset = Math.max(-itemHeight / 2f, Math.min(offset, itemHeight / 2f));
		invalidate();
	}
}
