/*
 * Shows a list with one text row per entry, taking each row's text from getText, which subclasses
 * override for their own element type. The list field is a List<?> so subclasses can store other
 * element types, and each getText casts back to the type its constructor accepted.
 */
package com.meltavio.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltavio.cook.R;
import com.meltavio.cook.mode.ApplyArea;

import java.util.List;

/**
 * Province list of the area picker popup; one text row (layout item, id item_textview) per entry.
 * PopAdapterCity and PopAdapterTown differ only in the row text.
 */
public class PopAdapter extends BaseAdapter {
	protected Context mContext;
	protected List<?> list;

	public PopAdapter(Context context, List<ApplyArea> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, which lets subclasses pass null to this constructor and set
		// list afterwards.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected String getText(int position) {
		// Entries must be ApplyArea here; subclasses override this with their own cast.
		return ((ApplyArea) list.get(position)).getProvince();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each row is inflated once and reused, and only its text is set again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_textview)).setText(getText(position));
		return convertView;
	}
}
