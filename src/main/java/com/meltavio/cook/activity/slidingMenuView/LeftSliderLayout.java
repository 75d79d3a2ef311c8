/*
 * open holds the logical state and the main view's translationX the visual one. slideTo changes
 * both: it animates the translation over 250 ms and tells the listener only when open actually
 * flips. onInterceptTouchEvent records the down point and takes the gesture once startsDrag sees a
 * qualifying horizontal move, or at once for a down on the uncovered content while open.
 * onTouchEvent then moves the content with the finger and on release settles it at the halfway
 * point. The listener comes from the context and is looked up only in the constructor.
 */
package com.meltavio.cook.activity.slidingMenuView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Side menu host. It holds the menu (the left view, set by setLeftView) under the main content
 * (its other child). Opening slides the content right by the menu's width, uncovering the menu;
 * closing slides it back and hides the menu. With sliding enabled the content can also be dragged
 * open (to the right) or closed (to the left), and a tap on the content while open closes it.
 * An activity that implements OnLeftSliderLayoutStateListener is told about state changes and may
 * claim touches first.
 */
public class LeftSliderLayout extends FrameLayout {
	/**
	 * Must be set before any slide or touch. While it is null, open and close do nothing and
	 * touches go to the default handling.
	 */
	private View leftView;
	private boolean open;
	private boolean slideEnabled = true;
	private boolean dragging;
	/**
	 * The down point, plus the main view's translation at that moment, so a drag moves the content
	 * by the finger's offset from where it started.
	 */
	private float downX, downY, startX;
	/**
	 * Horizontal travel, in pixels, that a move must exceed before it can become a drag; it is the
	 * platform's scaled touch slop.
	 */
	private final int touchSlop;
	private OnLeftSliderLayoutStateListener listener;

	public LeftSliderLayout(Context context) {
		this(context, null);
	}

	public LeftSliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (context instanceof OnLeftSliderLayoutStateListener) {
			listener = (OnLeftSliderLayoutStateListener) context;
		}
	}

	public void setLeftView(View leftView) {
		this.leftView = leftView;
	}

	public boolean isOpen() {
		return open;
	}

	public void open() {
		slideTo(true);
	}

	public void close() {
		slideTo(false);
	}

	public void enableSlide(boolean enable) {
		slideEnabled = enable;
	}

	private View mainView() {
		// Searches from the top-most child down and returns the first one that isn't leftView, so
		// with several other children the last one added is the content.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (getChildAt(i) != leftView) {
				return getChildAt(i);
			}
		}
		return null;
	}

	private int menuWidth() {
		// A fixed positive layout width wins. MATCH_PARENT, WRAP_CONTENT (both negative) and
		// missing params fall back to the measured width.
		int w = leftView.getLayoutParams() == null ? 0 : leftView.getLayoutParams().width;
		return w > 0 ? w : leftView.getWidth();
	}

	private void slideTo(final boolean toOpen) {
		View main = mainView();
		if (main == null || leftView == null) {
			return;
		}
		if (toOpen) {
			// The menu is made visible before the animation so it shows while the content uncovers
			// it.
			leftView.setVisibility(View.VISIBLE);
		}
		main.animate().translationX(toOpen ? menuWidth() : 0).setDuration(250).withEndAction(new Runnable() {
			@Override
			public void run() {
				// Reads open when the animation ends, not toOpen, so if a later slideTo reversed
				// the state the menu hides only when the final state is closed.
				if (!open) {
					leftView.setVisibility(View.GONE);
				}
			}
		});
		// A repeated open() or close() still animates but notifies nobody.
		if (open != toOpen) {
			open = toOpen;
			if (listener != null) {
				listener.OnLeftSliderLayoutStateChanged(open);
			}
		}
	}

	/** true once the gesture is a horizontal drag in the direction that changes the state */
	private boolean startsDrag(MotionEvent ev) {
		float dx = ev.getX() - downX, dy = ev.getY() - downY;
		// A drag needs more than touchSlop horizontally, more horizontal than vertical travel, and
		// the direction that changes the state: right when closed, left when open. With a slop of
		// 16, a move of dx=20, dy=5 while closed starts a drag and dx=-20 does not. Once true,
		// dragging stays true until the next down or the release.
		if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && (open ? dx < 0 : dx > 0)) {
			dragging = true;
			// The menu shows as soon as a drag starts, so it is visible under the moving content.
			leftView.setVisibility(View.VISIBLE);
		}
		return dragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!slideEnabled || leftView == null || mainView() == null
				|| (listener != null && listener.OnLeftSliderLayoutInterceptTouch(ev))) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startX = mainView().getTranslationX();
			dragging = false;
			// While open, a down to the right of the menu edge, on the uncovered content, is taken
			// at once so the content's children never get it. onTouchEvent then receives the
			// gesture and closes the menu on release.
			return open && downX > menuWidth();
		case MotionEvent.ACTION_MOVE:
			return startsDrag(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View main = mainView();
		if (!slideEnabled || leftView == null || main == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// a touch no child took may still become a drag
			downX = ev.getX();
			downY = ev.getY();
			startX = main.getTranslationX();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (startsDrag(ev)) {
				// The new translation is the start translation plus the finger's offset, clamped
				// to [0, menuWidth]. Open at 300 with a 300 px menu, dragging 120 to the left
				// gives 180.
				main.setTranslationX(Math.max(0, Math.min(menuWidth(), startX + ev.getX() - downX)));
			}
			return true;
		// A cancelled gesture settles exactly like a release.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// Settles at the halfway point: with a 300 px menu, 160 opens and 150 closes,
				// since 150 is not above 150.
				slideTo(main.getTranslationX() > menuWidth() / 2);
			} else if (open && ev.getX() > menuWidth()) {
				close();
			}
			return true;
		}
		// Every other action is consumed too, so this view keeps receiving the rest of the
		// gesture.
		return true;
	}

	public interface OnLeftSliderLayoutStateListener {
		/** called when the menu opens (true) or closes (false) */
		void OnLeftSliderLayoutStateChanged(boolean bIsOpen);

		/** return true to keep the touch from the slider (it then neither drags nor closes) */
		boolean OnLeftSliderLayoutInterceptTouch(MotionEvent ev);
	}
}
