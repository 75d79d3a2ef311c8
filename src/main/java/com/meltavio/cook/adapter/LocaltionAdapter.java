/*
 * Fills location search result rows. The first item in the list gets a highlighted current tag and
 * dark address text, while the others get a tab-indented plain title and light address text. In
 * both cases the address joins province, city, ad name and snippet.
 */
package com.meltavio.cook.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.meltavio.cook.R;

import java.util.List;

public class LocaltionAdapter extends CommonAdapter<PoiItem> {
	private static final int darkTextColor = Color.parseColor("#333333");
	private static final int lightTextColor = Color.parseColor("#999999");

	public LocaltionAdapter(Context context, List<PoiItem> lists, int layoutId) {
		super(context, lists, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, PoiItem item) {
		TextView tv_title = holder.getView(R.id.loc_adp_tv_title);
		TextView tv_address = holder.getView(R.id.loc_adp_tv_address);
		// indexOf scans the list by equals for each row, so any later item equal to the first one
		// is also shown as current.
		if (mDatas.indexOf(item) == 0) {
			tv_title.setText(Html.fromHtml("<font color=#f77a4c>【当前】</font><font color=#333333>"+item.getTitle()+"</font>"));
			tv_address.setTextColor(darkTextColor);
			tv_address.setText("\t" + item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet());

		} else {
			tv_title.setText(Html.fromHtml("\t" + item.getTitle()));
			tv_address.setTextColor(lightTextColor);
			tv_address.setText("\t" + item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet());
		}

	}

}
