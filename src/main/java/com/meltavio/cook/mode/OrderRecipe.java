/*
 * Recipe line of an order, built either empty or from a JSON object string that is also kept
 * verbatim in content. The parsing constructor is strict only about the JSON syntax itself; fields
 * are read through lenient helpers that never throw. For example {"id":"a1","price":5} gives id
 * a1, cover null, price 5 and quantity -1.
 */
package com.meltavio.cook.mode;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderRecipe implements Serializable{
	
	public OrderRecipe() {
	}
	
	public OrderRecipe(String content){
		try {
			this.content = content;
			JSONObject jsonObj = new JSONObject(content);
			
			this.id = getString(jsonObj, "id");
			this.cover = getString(jsonObj, "cover");
			this.price = getInt(jsonObj, "price");
			this.quantity = getInt(jsonObj, "quantity");
			this.recipeName = getString(jsonObj, "recipeName");
		} catch (JSONException e) {
			// Only malformed JSON reaches this point; missing or mistyped keys are absorbed by the
			// helpers instead.
			throw new IllegalArgumentException("Login Argument must be json content");
		}
	}
	
	public String id;
	public String cover;
	public int price;
	public int quantity;
	public String recipeName;
	public String content;
	public String getId() {
		return id;
	}
	@Override
	public String toString() {
		return "OrderRecipe [id=" + id + ", cover=" + cover + ", price="
				+ price + ", quantity=" + quantity + ", recipeName="
				+ recipeName + ", content=" + content + "]";
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * Returns null both for a missing key and for the literal text null, so callers cannot tell
	 * these two cases apart.
	 */
	protected String getString(JSONObject jsonObj,String tag){
		try {
			String temp = jsonObj.getString(tag);
			if("null".equals(temp)) {
				return null;
			}else{
				return temp;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Falls back to -1 when the key is missing or its value cannot be read as an int, so -1 must
	 * not be treated as a real price or quantity.
	 */
	protected int getInt(JSONObject jsonObj,String tag){
		int temp = -1;
		try {
			temp = jsonObj.getInt(tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}
}
