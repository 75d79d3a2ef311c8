/*
 * Holds three recipe lists, all, device and today, which are set together through the constructor
 * and then read or replaced through getters and setters; each list is stored by reference as
 * given.
 */
package com.meltavio.cook.bluetooth.mode;

import java.util.List;

public class CookItem {
	public List<Recipe> all;
	public List<Recipe> device;
	public CookItem(List<Recipe> all, List<Recipe> device, List<Recipe> today) {
		super();
		this.all = all;
		this.device = device;
		this.today = today;
	}
	public List<Recipe> getAll() {
		return all;
	}
	public void setAll(List<Recipe> all) {
		this.all = all;
	}
	public List<Recipe> getDevice() {
		return device;
	}
	public void setDevice(List<Recipe> device) {
		this.device = device;
	}
	public List<Recipe> getToday() {
		return today;
	}
	public void setToday(List<Recipe> today) {
		this.today = today;
	}
	/**
	 * The today field is declared after the accessors but is set in the constructor like the other
	 * two.
	 */
	public List<Recipe> today;
}
