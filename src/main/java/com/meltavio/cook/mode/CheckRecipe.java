/*
 * id and quantity are always set; price is set only through the three-argument constructor.
 */
package com.meltavio.cook.mode;

/**
 * One cart line as sent to the server in a goods list (Gson writes it). price is left out of the
 * JSON when it is not given.
 */
public class CheckRecipe {
	public String id;
	public int quantity;
	/**
	 * Boxed, so it stays null with the two-argument constructor, where a primitive would hold 0.
	 */
	public Double price;

	public CheckRecipe(String id, int quantity) {
		this.id = id;
		this.quantity = quantity;
	}

	public CheckRecipe(String id, int quantity, double price) {
		this(id, quantity);
		this.price = price;
	}
}
