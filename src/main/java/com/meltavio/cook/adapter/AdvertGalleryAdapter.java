/*
 * Presents the advert list as an effectively endless gallery. getCount reports Integer.MAX_VALUE
 * for any non-empty list, and getItem and getView fold each position back into the list with a
 * modulo. The MainActivity argument is taken but never kept.
 */
package com.meltavio.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.meltavio.cook.R;
import com.meltavio.cook.activity.MainActivity;
import com.meltavio.cook.mode.GuanGaoYeMode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Banner adapter of the home page gallery. The count is unbounded so the banner scrolls on forever;
 * position p shows advert p % size (the click handlers of MainActivity use the same modulo).
 */
public class AdvertGalleryAdapter extends BaseAdapter {
	private List<GuanGaoYeMode> adverts;
	private Context mContext;

	public AdvertGalleryAdapter(List<GuanGaoYeMode> adverts, Context context, MainActivity activity) {
		this.adverts = adverts;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// An empty list reports 0, so the gallery never asks for a position and the modulo never
		// divides by zero.
		return adverts.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// With 3 adverts, position 7 gives advert 7 % 3 = 1.
		return adverts.get(position % adverts.size());
	}

	@Override
	public long getItemId(int position) {
		// The raw position is the id, so repeats of the same advert get different ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gallery_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.gallery_image);
		// A recycled row keeps its view, and every call, new or recycled, loads the cover image
		// again.
		ImageLoader.getInstance().displayImage(adverts.get(position % adverts.size()).getCover(), image);
		return convertView;
	}
}
