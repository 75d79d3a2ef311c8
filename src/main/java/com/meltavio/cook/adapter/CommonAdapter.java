/*
 * Subclasses supply convert, which fills a row from its item through the ViewHolder, and may
 * override onHolderCreate to set up a new row once. getView asks ViewHolder.get for the holder,
 * which reuses the one on a recycled row or inflates a new row, and then always calls convert. The
 * update methods change mDatas and call notifyDataSetChanged so the list redraws.
 */
package com.meltavio.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Generic list adapter: one item layout, rows filled by {@link #convert}. A null list counts as empty.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		// The list is kept by reference, not copied, so updataAndClear and addItems change the
		// caller's list.
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		// convertView is null only when ViewHolder.get has just inflated a row, which is when
		// onHolderCreate should run.
		if (convertView == null) {
			onHolderCreate(holder, position, holder.getConvertView());
		}
		// convert runs for new and recycled rows alike, so it must set every view state that
		// depends on the item.
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item);

	/**
	 * Runs once for each new row, before its first convert.
	 */
	protected void onHolderCreate(ViewHolder holder, int position, View convertView) {
	}

	/**
	 * 刷新: an existing list is refilled in place, otherwise the given list is adopted.
	 */
	public void updataAndClear(List<T> datas) {
		if (mDatas != null) {
			// Clearing and refilling the same list object keeps outside references to mDatas
			// pointing at the current rows.
			mDatas.clear();
			mDatas.addAll(datas);
		} else {
			mDatas = datas;
		}
		notifyDataSetChanged();
	}

	/**
	 * 换成新的数据集
	 */
	public void updata(List<T> datas) {
		// Swaps the reference, so later updataAndClear and addItems calls modify the new list.
		mDatas = datas;
		notifyDataSetChanged();
	}

	/**
	 * 上拉添加: appends to the held list, or adopts the given one.
	 */
	public void addItems(List<T> datas) {
		if (mDatas != null) {
			mDatas.addAll(datas);
		} else {
			mDatas = datas;
		}
		notifyDataSetChanged();
	}

	public void destoryAdapter() {
		// The count then reads 0. updata or addItems can install a list again.
		mDatas = null;
		notifyDataSetChanged();
	}
}
