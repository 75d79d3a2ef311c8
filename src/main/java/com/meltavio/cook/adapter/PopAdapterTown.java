/*
 * Lists plain strings as rows, and refresh swaps in a new list and redraws.
 */
package com.meltavio.cook.adapter;

import android.content.Context;

import java.util.List;

/**
 * Town (county) list of the area picker popup.
 */
public class PopAdapterTown extends PopAdapter {

	public PopAdapterTown(Context context, List<String> list) {
		super(context, null);
		this.list = list;
	}

	public void refresh(List<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	protected String getText(int position) {
		// String.valueOf turns a null entry into the text "null" instead of throwing.
		return String.valueOf(list.get(position));
	}
}
