/*
 * Adapts a fixed array to both wheel adapter interfaces. The string getItem returns the element's
 * text, or null for an out-of-range index or a null element. The view getItem puts that text, or
 * an empty string, into a TextView, reusing convertView when it is one. Observers register with a
 * DataSetObservable.
 */
package com.meltavio.cook.view.wheel.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavio.cook.view.wheel.WheelAdapter;

/**
 * Wheel adapter over an array: each item is a centred TextView showing the element's toString().
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter, WheelAdapter {
	private final Context context;
	private final T[] items;
	/**
	 * Read only when a new TextView is created, so a later change does not restyle views that
	 * already exist.
	 */
	private int textSize = 18;
	private final DataSetObservable observable = new DataSetObservable();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * @param textSize in sp
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		return index >= 0 && index < items.length && items[index] != null ? items[index].toString() : null;
	}

	@Override
	public int getMaximumLength() {
		// Starting at -1 means an empty array returns -1. A null element counts as length 0, so
		// any non-empty array gives at least 0.
		int max = -1;
		for (int i = 0; i < items.length; i++) {
			String s = getItem(i);
			max = Math.max(max, s == null ? 0 : s.length());
		}
		return max;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = textView(convertView);
		String text = getItem(index);
		view.setText(text == null ? "" : text);
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = textView(convertView);
		view.setText("");
		return view;
	}

	private TextView textView(View convertView) {
		// Any TextView is reused as is, keeping its own styling. Only a freshly made one gets
		// centring, black text, the text size and padding.
		if (convertView instanceof TextView) {
			return (TextView) convertView;
		}
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.BLACK);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		// 8 dp on every side, for example 24 px at density 3. The single line keeps rows the same
		// height.
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setLines(1);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
