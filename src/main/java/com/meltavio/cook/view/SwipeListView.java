/*
 * Handles one gesture at a time. touchDown records the row under the finger and arms a long-press
 * runnable. checkSwipe then decides between a row swipe and a list scroll, and onTouchEvent drags
 * the row's front within its allowed range and, on release, opens it, closes it or springs it
 * back. Open rows are kept by adapter position in opened. openAnimate and closeAnimate update that
 * map before they animate, and layoutChildren reapplies it to recycled row views. The listener
 * hears of starts, moves, ends and clicks, and setAdapter clears all open state.
 */
package com.meltavio.cook.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.meltavio.cook.R;

/**
 * ListView whose rows hold a front view (attr swipeFrontView, default id front) over a back view
 * (swipeBackView, default id back). Swiping a row's front sideways opens it: the front stays moved
 * aside, leaving offsetLeft (swiped left) or offsetRight (swiped right) px of it on screen, and the
 * back view shows beside it. Releasing past half way opens, otherwise it springs back. A tap on an
 * open row closes it. Events go to the SwipeListViewListener set by setOnFrontClickListener.
 */
public class SwipeListView extends ListView {
	/**
	 * Modes choose which directions may open a row, and NONE turns off all of this class's touch
	 * handling.
	 */
	public static final int SWIPE_MODE_NONE = 0;
	public static final int SWIPE_MODE_BOTH = 1;
	public static final int SWIPE_MODE_RIGHT = 2;
	public static final int SWIPE_MODE_LEFT = 3;
	/** the only swipe action acted on: the row stays open showing the back view */
	public static final int SWIPE_ACTION_REVEAL = 0;

	private int swipeMode;
	private int swipeActionLeft;
	private int swipeActionRight;
	private float offsetLeft;
	private float offsetRight;
	private long animationTime;
	private boolean openOnLongPress;
	private boolean closeAllItemsWhenMoveList;
	private final int frontId;
	private final int backId;
	private SwipeListViewListener swipeListener;

	/** open rows: position -> opened to the right */
	private final SparseBooleanArray opened = new SparseBooleanArray();
	private final int touchSlop;
	/**
	 * downX and downY mark where the gesture began. lastX is the latest x, which performItemClick
	 * uses to tell a tap on the front from a tap beside it.
	 */
	private float downX, downY, lastX;
	/**
	 * INVALID_POSITION when the touch missed every row or the row has no front view, which stops
	 * any swipe or long press.
	 */
	private int downPosition = INVALID_POSITION;
	/**
	 * The front's rest translation at touch down, so a drag on an open row continues from its open
	 * position.
	 */
	private float downTranslation;
	private boolean swiping;
	private boolean longPressed;
	/**
	 * Fires after the long-press timeout unless a swipe, a scroll or the release removes it first.
	 * It toggles the row and sets longPressed so the release is cancelled instead of taken as a
	 * click.
	 */
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			if (openOnLongPress && downPosition != INVALID_POSITION && !swiping) {
				longPressed = true;
				if (isOpened(downPosition)) {
					closeAnimate(downPosition);
				} else if (leftAllowed() || rightAllowed()) {
					// Opens to the right only when left is not allowed, so with both directions
					// allowed a long press opens to the left.
					openAnimate(downPosition, !leftAllowed());
				}
			}
		}
	};

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView, defStyle, 0);
		swipeMode = a.getInt(R.styleable.SwipeListView_swipeMode, SWIPE_MODE_BOTH);
		swipeActionLeft = a.getInt(R.styleable.SwipeListView_swipeActionLeft, SWIPE_ACTION_REVEAL);
		swipeActionRight = a.getInt(R.styleable.SwipeListView_swipeActionRight, SWIPE_ACTION_REVEAL);
		offsetLeft = a.getDimension(R.styleable.SwipeListView_swipeOffsetLeft, 0);
		offsetRight = a.getDimension(R.styleable.SwipeListView_swipeOffsetRight, 0);
		setAnimationTime(a.getInteger(R.styleable.SwipeListView_swipeAnimationTime, 0));
		openOnLongPress = a.getBoolean(R.styleable.SwipeListView_swipeOpenOnLongPress, true);
		closeAllItemsWhenMoveList = a.getBoolean(R.styleable.SwipeListView_swipeCloseAllItemsWhenMoveList, true);
		frontId = a.getResourceId(R.styleable.SwipeListView_swipeFrontView, R.id.front);
		backId = a.getResourceId(R.styleable.SwipeListView_swipeBackView, R.id.back);
		a.recycle();
		// The minimum travel before a move counts as a drag in either direction.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Long press is handled here (swipeOpenOnLongPress), not by AbsListView's modal choice mode.
		setLongClickable(false);
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	public void setSwipeActionLeft(int swipeActionLeft) {
		this.swipeActionLeft = swipeActionLeft;
	}

	public void setSwipeActionRight(int swipeActionRight) {
		this.swipeActionRight = swipeActionRight;
	}

	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void setOffsetRight(float offsetRight) {
		this.offsetRight = offsetRight;
	}

	/**
	 * @param animationTime ms; 0 or less takes the system's short animation time
	 */
	public void setAnimationTime(long animationTime) {
		this.animationTime = animationTime > 0 ? animationTime : getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
		this.openOnLongPress = openOnLongPress;
	}

	public void setSwipeCloseAllItemsWhenMoveList(boolean closeAllItemsWhenMoveList) {
		this.closeAllItemsWhenMoveList = closeAllItemsWhenMoveList;
	}

	public void setOnFrontClickListener(SwipeListViewListener listener) {
		this.swipeListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Positions from the old adapter would otherwise mark the wrong rows open.
		opened.clear();
		super.setAdapter(adapter);
	}

	boolean isOpened(int position) {
		// The presence of the key marks a row as open, and its value gives the direction.
		return opened.indexOfKey(position) >= 0;
	}

	private boolean leftAllowed() {
		return (swipeMode == SWIPE_MODE_BOTH || swipeMode == SWIPE_MODE_LEFT) && swipeActionLeft == SWIPE_ACTION_REVEAL;
	}

	private boolean rightAllowed() {
		return (swipeMode == SWIPE_MODE_BOTH || swipeMode == SWIPE_MODE_RIGHT) && swipeActionRight == SWIPE_ACTION_REVEAL;
	}

	private View rowView(int position) {
		// Returns null when the position is not on screen, and callers then skip the animation.
		return getChildAt(position - getFirstVisiblePosition());
	}

	/** front translation of an open row, in px */
	private float openX(View row, boolean toRight) {
		// For a 1000 px row with offsetLeft 200, the front opens to -800, leaving 200 px of it
		// visible. With offsetRight 200, it opens to +800.
		return toRight ? row.getWidth() - offsetRight : -(row.getWidth() - offsetLeft);
	}

	/** front translation the row at position should have */
	private float restX(View row, int position) {
		return isOpened(position) ? openX(row, opened.get(position)) : 0;
	}

	/**
	 * Rows are recycled, so every laid-out row gets the front position of its own open state; the
	 * back view is hidden under closed rows so that its buttons cannot be hit through the front.
	 */
	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			View front = row.findViewById(frontId);
			// The row being dragged is skipped, so a layout pass during the drag does not snap it
			// back.
			if (front != null && !(swiping && getFirstVisiblePosition() + i == downPosition)) {
				// Cancelling first stops an animation started for another position from moving
				// this recycled row later.
				front.animate().cancel();
				front.setTranslationX(restX(row, getFirstVisiblePosition() + i));
				setBackShown(row, isOpened(getFirstVisiblePosition() + i));
			}
		}
	}

	private void setBackShown(View row, boolean shown) {
		View back = row.findViewById(backId);
		if (back != null) {
			// INVISIBLE keeps the back view's space in the layout while hiding it and its buttons.
			back.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
		}
	}

	void openAnimate(int position, boolean toRight) {
		if (swipeListener != null) {
			swipeListener.onStartOpen(position, toRight ? swipeActionRight : swipeActionLeft, toRight);
		}
		// The state is recorded before the animation, so a layout pass during the slide already
		// treats the row as open.
		opened.put(position, toRight);
		View row = rowView(position);
		// A row that is not on screen is not animated. notifyEnd reports at once, and
		// layoutChildren places the row when it scrolls into view.
		animateFront(row, position, row == null ? 0 : openX(row, toRight), Boolean.TRUE, toRight);
	}

	void closeAnimate(int position) {
		// The direction is read before delete discards it.
		boolean fromRight = opened.get(position);
		if (swipeListener != null) {
			swipeListener.onStartClose(position, fromRight);
		}
		opened.delete(position);
		animateFront(rowView(position), position, 0, Boolean.FALSE, fromRight);
	}

	/**
	 * Moves the row's front to x, then reports opened (open true), closed (open false) or nothing
	 * (open null: a swipe that sprang back).
	 */
	private void animateFront(View row, final int position, float x, final Boolean open, final boolean right) {
		View front = row == null ? null : row.findViewById(frontId);
		if (front == null) {
			notifyEnd(position, open, right);
			return;
		}
		if (Boolean.TRUE.equals(open)) {
			// The back is made visible before the slide so it shows as the front moves away. When
			// closing, it stays visible until notifyEnd hides it.
			setBackShown(row, true);
		}
		front.animate().translationX(x).setDuration(animationTime).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				notifyEnd(position, open, right);
			}
		});
	}

	private void notifyEnd(int position, Boolean open, boolean right) {
		// Back visibility follows the current open state rather than open, so a row reopened
		// during a close keeps its back visible.
		View row = rowView(position);
		if (row != null) {
			setBackShown(row, isOpened(position));
		}
		if (swipeListener != null && open != null) {
			if (open) {
				swipeListener.onOpened(position, right);
			} else {
				swipeListener.onClosed(position, right);
			}
		}
	}

	/**
	 * Closes every open row.
	 */
	public void closeOpenedItems() {
		// The loop runs from the end because closeAnimate deletes entries, which shifts the
		// indices of later keys.
		for (int i = opened.size() - 1; i >= 0; i--) {
			closeAnimate(opened.keyAt(i));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true on a sideways MOVE takes the rest of the gesture away from the row's
		// children and brings it to onTouchEvent.
		if (isEnabled() && swipeMode != SWIPE_MODE_NONE) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				touchDown(ev);
			} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkSwipe(ev)) {
				return true;
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				removeCallbacks(longPress);
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	private void touchDown(MotionEvent ev) {
		downX = lastX = ev.getX();
		downY = ev.getY();
		swiping = false;
		longPressed = false;
		// The position is the adapter position, header rows included, which matches the positions
		// rowView and opened use.
		downPosition = pointToPosition((int) downX, (int) downY);
		View row = downPosition == INVALID_POSITION ? null : rowView(downPosition);
		View front = row == null ? null : row.findViewById(frontId);
		if (front == null) {
			downPosition = INVALID_POSITION;
			return;
		}
		downTranslation = restX(row, downPosition);
		removeCallbacks(longPress);
		// The previous timer is removed first, so only one long press can be pending.
		postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
	}

	/**
	 * Decides whether the gesture became a row swipe (sideways) or a list scroll (which closes the
	 * open rows when swipeCloseAllItemsWhenMoveList is set).
	 */
	private boolean checkSwipe(MotionEvent ev) {
		if (swiping) {
			return true;
		}
		float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
		// A mostly vertical move past the slop is a list scroll. It is tested first, so a drag
		// with dy > dx never swipes.
		if (dy > touchSlop && dy > dx) {
			removeCallbacks(longPress);
			if (closeAllItemsWhenMoveList && opened.size() > 0) {
				closeOpenedItems();
			}
			return false;
		}
		// An open row can always be dragged, even when its side is no longer allowed, so it can
		// still be pushed closed.
		if (downPosition != INVALID_POSITION && dx > touchSlop && dx > dy && (leftAllowed() || rightAllowed() || isOpened(downPosition))) {
			removeCallbacks(longPress);
			swiping = true;
			// Stops ancestors from intercepting the rest of the gesture once a swipe has started.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || swipeMode == SWIPE_MODE_NONE) {
			return super.onTouchEvent(ev);
		}
		// Updated on every event so that performItemClick sees the x of the release.
		lastX = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (checkSwipe(ev)) {
				View row = rowView(downPosition);
				if (row != null) {
					// The drag is clamped. A row open to the left at -800, dragged right by 300,
					// sits at -500. Dragged right by 1000, it stops at 0 unless right swipes are
					// allowed.
					float min = leftAllowed() || downTranslation < 0 ? openX(row, false) : 0;
					float max = rightAllowed() || downTranslation > 0 ? openX(row, true) : 0;
					float x = Math.max(min, Math.min(max, downTranslation + ev.getX() - downX));
					// The back is shown while dragging, because a closed row hides it.
					setBackShown(row, true);
					row.findViewById(frontId).setTranslationX(x);
					if (swipeListener != null) {
						swipeListener.onMove(downPosition, x);
					}
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			if (swiping || longPressed) {
				// A long press without a swipe has already toggled its row, so there is nothing to
				// settle.
				View row = swiping ? rowView(downPosition) : null;
				swiping = longPressed = false;
				if (row != null) {
					float x = row.findViewById(frontId).getTranslationX();
					float openLeft = openX(row, false), openRight = openX(row, true);
					// Half way decides the outcome. With openLeft -800, a release at -450 opens
					// the row, while a release at -300 closes it or springs it back.
					if (x < 0 && x < openLeft / 2) {
						openAnimate(downPosition, false);
					} else if (x > 0 && x > openRight / 2) {
						openAnimate(downPosition, true);
					} else if (isOpened(downPosition)) {
						closeAnimate(downPosition);
					} else {
						// A closed row that was not dragged far enough springs back without
						// reporting open or closed.
						animateFront(row, downPosition, 0, null, x > 0);
					}
				}
				// the list must not take the swipe or long press as a click
				ev.setAction(MotionEvent.ACTION_CANCEL);
				// Passing the cancelled event on lets ListView drop its pressed state and pending
				// click.
				super.onTouchEvent(ev);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * A tap on a closed row is a front view click; on an open row it closes the row, or is a back
	 * view click when it lands beside the moved front.
	 */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (isOpened(position)) {
			View front = view.findViewById(frontId);
			// The front's on-screen left edge, which is its layout left plus its current
			// translation.
			float left = front.getLeft() + front.getTranslationX();
			// Without a listener, every tap on an open row closes it.
			if (swipeListener != null && (lastX < left || lastX > left + front.getWidth())) {
				swipeListener.onClickBackView(position);
			} else {
				closeAnimate(position);
			}
			return true;
		}
		if (swipeListener != null) {
			swipeListener.onClickFrontView(position);
		}
		// Only rows that are not open reach the normal ListView item click.
		return super.performItemClick(view, position, id);
	}
}
