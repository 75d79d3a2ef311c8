/*
 * One order row stored as public fields, with accessors for the fields the lists read and write.
 * status carries the status code as text while statusStr is the label shown for it. remindTime is
 * a seconds count that a countdown can write back through setRemindTime. recipeList holds the
 * order's recipe lines as RecipeSimple entries.
 */
package com.meltavio.cook.mode;

import java.util.List;

/**
 * One row of the order lists.
 */
public class Order {
	public String id;
	public String orderNo;
	public String orderDt;
	/** Status code as text, "0" to "5". */
	public String status;
	/** Status as shown, for example "待付款". */
	public String statusStr;
	public String payType;
	public String paystatus;
	/** "1" while a lucky draw is open. */
	public String islucky;
	public int cooked;
	public double needPay;
	public int totalNums;
	/** Seconds left to pay. */
	public long remindTime;
	public String dateTime;
	public String deliverName;
	public String deliverTelephone;
	/**
	 * The field has no initializer, so it is null until it is filled or set; check it before
	 * iterating.
	 */
	public List<RecipeSimple> recipeList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderDt() {
		return orderDt;
	}

	public void setOrderDt(String orderDt) {
		this.orderDt = orderDt;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusStr() {
		return statusStr;
	}

	public String getPayType() {
		return payType;
	}

	public String getPaystatus() {
		return paystatus;
	}

	public String getIslucky() {
		return islucky;
	}

	public void setIslucky(String islucky) {
		this.islucky = islucky;
	}

	public double getNeedPay() {
		return needPay;
	}

	public int getTotalNums() {
		return totalNums;
	}

	public long getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(long remindTime) {
		this.remindTime = remindTime;
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getDeliverName() {
		return deliverName;
	}

	public String getDeliverTelephone() {
		return deliverTelephone;
	}

	public List<RecipeSimple> getRecipeList() {
		return recipeList;
	}

	public void setRecipeList(List<RecipeSimple> recipeList) {
		this.recipeList = recipeList;
	}
}
