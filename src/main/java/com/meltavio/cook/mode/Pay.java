/*
 * Pairs a payment method's label with its icon resource id. Both are set by the only constructor
 * and read as public fields.
 */
package com.meltavio.cook.mode;

/**
 * A payment method row: its name and icon resource.
 */
public class Pay {
	public String name;
	public int icon;

	public Pay(String name, int icon) {
		this.name = name;
		this.icon = icon;
	}
}
