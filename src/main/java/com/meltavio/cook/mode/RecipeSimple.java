/*
 * One recipe line of an order, with public fields. id, price and quantity have setters but no
 * getters, so readers take them from the fields. A quantity that is never set stays 0.
 */
package com.meltavio.cook.mode;

/**
 * One recipe line of an order.
 */
public class RecipeSimple {
	public String id;
	public String cover;
	public double price;
	public int quantity;
	public String recipeName;

	public void setId(String id) {
		this.id = id;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getRecipeName() {
		return recipeName;
	}

	public void setRecipeName(String recipeName) {
		this.recipeName = recipeName;
	}
}
