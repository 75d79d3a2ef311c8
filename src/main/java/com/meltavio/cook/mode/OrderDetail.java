/*
 * Full details of one order as public fields, with bean accessors used when the page fills or
 * edits them. Delivery time has three forms: deliverDt is milliseconds, deliverTime is text, and
 * deDt is the combined display string. devilerNode carries the slot node back to payment
 * unchanged. The money fields are doubles, and they sit beside a recipeList of RecipeSimple lines.
 */
package com.meltavio.cook.mode;

import java.util.List;

/**
 * Details of one order.
 */
public class OrderDetail {
	public String id;
	public String orderNo;
	public String orderDate;
	/**
	 * orderDate and orderDt are separate fields. Only orderDt can be read through a getter, and
	 * orderDate can only be written through its setter.
	 */
	public String orderDt;
	public String orderStatus;
	/** Status as shown, for example "待付款". */
	public String statusStr;
	public String paystatus;
	/** 0 to 3; 1 is cash on delivery. */
	public int payType;
	public double payPrice;
	public double totalPrice;
	public double totalFree;
	public double needPay;
	/** "1" while a lucky draw is open. */
	public String islucky;
	public int cooked;
	public String address;
	public String userName;
	public String userTel;
	public String deliverName;
	public String deliverTel;
	/** Delivery date in milliseconds. */
	public long deliverDt;
	public String deliverTime;
	/** Time node of the delivery slot, as PayActivity sends it back. */
	public String devilerNode;
	/** Delivery date and time as shown. */
	public String deDt;
	public String deviceId;
	public String deviceName;
	public String remark;
	/**
	 * This stays null until it is set, so check it before iterating.
	 */
	public List<RecipeSimple> recipeList;

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getOrderDt() {
		return orderDt;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getStatusStr() {
		return statusStr;
	}

	public void setPaystatus(String paystatus) {
		this.paystatus = paystatus;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setPayPrice(double payPrice) {
		this.payPrice = payPrice;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public double getTotalFree() {
		return totalFree;
	}

	public void setTotalFree(double totalFree) {
		this.totalFree = totalFree;
	}

	public double getNeedPay() {
		return needPay;
	}

	public void setNeedPay(double needPay) {
		this.needPay = needPay;
	}

	public String getIslucky() {
		return islucky;
	}

	public int getCooked() {
		return cooked;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserTel() {
		return userTel;
	}

	public String getDeliverName() {
		return deliverName;
	}

	public void setDeliverName(String deliverName) {
		this.deliverName = deliverName;
	}

	public String getDeliverTel() {
		return deliverTel;
	}

	public void setDeliverTel(String deliverTel) {
		this.deliverTel = deliverTel;
	}

	public void setDeliverDt(long deliverDt) {
		this.deliverDt = deliverDt;
	}

	public void setDeliverTime(String deliverTime) {
		this.deliverTime = deliverTime;
	}

	public String getDeDt() {
		return deDt;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<RecipeSimple> getRecipeList() {
		return recipeList;
	}

	public void setRecipeList(List<RecipeSimple> recipeList) {
		this.recipeList = recipeList;
	}
}
