/*
 * Lists cities by name, and refresh swaps in a new list and redraws.
 */
package com.meltavio.cook.adapter;

import android.content.Context;

import com.meltavio.cook.mode.Cities;

import java.util.List;

/**
 * City list of the area picker popup.
 */
public class PopAdapterCity extends PopAdapter {

	public PopAdapterCity(Context context, List<Cities> list) {
		// Passes null up and then sets list itself, because the base constructor accepts only a
		// List<ApplyArea>.
		super(context, null);
		this.list = list;
	}

	public void refresh(List<Cities> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	protected String getText(int position) {
		return ((Cities) list.get(position)).getCity();
	}
}
