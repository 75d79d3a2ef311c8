/*
 * Holders are created only through get. For a new row it inflates the layout and stores the holder
 * as the row view's tag; for a recycled row it takes that tag back and updates the position.
 * getView caches findViewById results in mViews by id, so each lookup happens once per row, and
 * the setters return this so calls can be chained.
 */
package com.meltavio.cook.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Row holder of {@link CommonAdapter}: caches the row's views by id and knows the row's position.
 */
public class ViewHolder {
	/**
	 * Keyed by view id. An id missing from the layout is cached as null and searched again on
	 * every call.
	 */
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private int mPosition;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		mPosition = position;
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get finds this holder again through this tag when the row is recycled, so the row view's
		// tag has to stay the holder.
		mConvertView.setTag(this);
	}

	/**
	 * Reuses the holder of a recycled row, or inflates a new row.
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// One holder serves many positions over its life, so the position is refreshed on every
		// reuse.
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The cast is unchecked: asking for the wrong view type fails with a ClassCastException at
		// the caller's assignment.
		return (T) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/**
	 * Loads the url only when the view does not already show it (the url is kept as the view's tag),
	 * so a recycled row showing the same image does not flicker.
	 */
	public ViewHolder setImageByUrlHasTag(int viewId, String url, DisplayImageOptions options) {
		ImageView view = getView(viewId);
		// url must not be null, since equals is called on it. The tag compared is the ImageView's
		// own, not the row view's, so it doesn't disturb the holder tag.
		if (!url.equals(view.getTag())) {
			view.setTag(url);
			ImageLoader.getInstance().displayImage(url, view, options);
		}
		return this;
	}
}
