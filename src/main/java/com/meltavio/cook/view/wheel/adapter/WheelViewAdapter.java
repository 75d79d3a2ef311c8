/*
 * Links a wheel widget to its data. The widget gets the item count and builds one view per index.
 * It uses a separate empty view for slots with no item, and it registers a DataSetObserver so that
 * it hears when the data changes.
 */
package com.meltavio.cook.view.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Interface for adapter used to get items from some
 * data model and build appropriate views for items.
 */
public interface WheelViewAdapter {
	
	public int getItemsCount();
	
	/**
	 * convertView may be an earlier view passed in for reuse.
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	public View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 * 
	 * @param observer
	 *            the object that gets notified when the data set changes.
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 * 
	 * @param observer
	 *            the object to unregister.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
