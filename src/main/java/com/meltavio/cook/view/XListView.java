package com.meltavio.cook.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavio.cook.R;

/**
 * ListView with pull-down-to-refresh header (layout xlistview_header) and pull-up / tap / auto
 * load-more footer (layout xlistview_footer). The header is list position 0. The listener's
 * onRefresh / onLoadMore start a request; the caller ends it with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	/** finger travel per px of header/footer growth */
	private static final float OFFSET_RADIO = 1.8f;

	private float lastY = -1;
	private OnScrollListener scrollListener;
	private IXListViewListener listener;

	private View header;
	private View headerContent;
	private View headerArrow;
	private View headerProgress;
	private TextView headerHint;
	private TextView headerTime;
	private int headerHeight;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;

	private View footer;
	private View footerContent;
	private View footerProgress;
	private TextView footerHint;
	/** footer pull (its bottom margin, px) past which release loads more */
	private int pullLoadDelta;
	private boolean enablePullLoad = false;
	private boolean pullLoading = false;
	private boolean autoLoad = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		float density = getResources().getDisplayMetrics().density;
		headerHeight = header.getMeasuredHeight() > 0 ? header.getMeasuredHeight() : (int) (60 * density);
		pullLoadDelta = (int) (50 * density);
		// a list measures a row of height 0 to its full size, so the header grows inside a holder
		LinearLayout holder = new LinearLayout(context);
		holder.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(holder, null, false);

		footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setVisibility(View.GONE);
		addFooterView(footer, null, false);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			pullLoading = false;
			footerContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			footer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!pullLoading) {
						startLoadMore();
					}
				}
			});
		} else {
			footerContent.setVisibility(View.GONE);
			footer.setOnClickListener(null);
			footer.setClickable(false);
		}
	}

	/**
	 * With auto load, reaching the end of the list (scroll comes to rest on the last row) loads more.
	 */
	public void setAutoLoadEnable(boolean enable) {
		autoLoad = enable;
	}

	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			animateTo(true, 0);
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	private void startRefresh() {
		pullRefreshing = true;
		setHeaderState(STATE_LOADING);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		pullLoading = true;
		setFooterState(STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setHeaderState(int state) {
		headerArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		headerArrow.animate().rotation(state == STATE_READY ? 180 : 0).setDuration(180);
		headerHint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
				: state == STATE_LOADING ? R.string.xlistview_header_hint_loading : R.string.xlistview_header_hint_normal);
	}

	private void setFooterState(int state) {
		footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		footerHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		footerHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	private int getHeaderVisibleHeight() {
		return header.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		lp.height = Math.max(0, height);
		header.setLayoutParams(lp);
	}

	private int getFooterPull() {
		return ((MarginLayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterPull(int pull) {
		MarginLayoutParams lp = (MarginLayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, pull);
		footerContent.setLayoutParams(lp);
	}

	/**
	 * Slides the header height or the footer pull to the target value.
	 */
	private void animateTo(final boolean forHeader, int to) {
		int from = forHeader ? getHeaderVisibleHeight() : getFooterPull();
		if (from == to) {
			return;
		}
		ValueAnimator anim = ValueAnimator.ofInt(from, to);
		anim.setDuration(250);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				if (forHeader) {
					setHeaderVisibleHeight(value);
				} else {
					setFooterPull(value);
				}
			}
		});
		anim.start();
	}

	private boolean atBottom() {
		return getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				setHeaderState(getHeaderVisibleHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
				setSelection(0);
			} else if (enablePullLoad && !pullLoading && atBottom() && (getFooterPull() > 0 || deltaY < 0)) {
				setFooterPull(getFooterPull() - (int) (deltaY / OFFSET_RADIO));
				setFooterState(getFooterPull() > pullLoadDelta ? STATE_READY : STATE_NORMAL);
			}
			break;
		default:
			lastY = -1;
			if (getFirstVisiblePosition() == 0 && enablePullRefresh && !pullRefreshing) {
				if (getHeaderVisibleHeight() > headerHeight) {
					startRefresh();
				}
				animateTo(true, pullRefreshing ? headerHeight : 0);
			}
			if (atBottom() && enablePullLoad && !pullLoading) {
				if (getFooterPull() > pullLoadDelta) {
					startLoadMore();
				}
				animateTo(false, 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && autoLoad && enablePullLoad && !pullLoading && atBottom()
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			startLoadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * Receives the pull-to-refresh and load-more requests.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
