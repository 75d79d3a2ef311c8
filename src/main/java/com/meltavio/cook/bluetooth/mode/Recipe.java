/*
 * A serializable data holder: the no-argument constructor leaves everything for Gson to fill, and
 * the two-argument one makes a row carrying only title and type.
 */
package com.meltavio.cook.bluetooth.mode;

import java.io.Serializable;
import java.util.List;

/**
 * A recipe of the cook list (Gson fills it from the recipe list reply). A row made with
 * Recipe(title, 1) is a section title of CookListAdapter, whose view type is type.
 */
public class Recipe implements Serializable {

	private static final long serialVersionUID = -2750816213564829034L;

	public String id;
	/** Guide id sent to the device with the fire stages. */
	public int code;
	public String name;
	public String cover;
	public String introduce;
	public String cookMethod;
	public List<Fire> fires;
	public List<Supply> supplys;
	public boolean cooked;
	/** Cooking time in seconds. */
	public int cookDuration;
	/** 0 for a recipe row, 1 for a title row. */
	public int type;
	public String title;

	public Recipe() {
	}

	/**
	 * All other fields keep their defaults: null lists and strings, 0 for code and cookDuration,
	 * false for cooked.
	 */
	public Recipe(String title, int type) {
		this.title = title;
		this.type = type;
	}
}
