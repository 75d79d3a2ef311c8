/*
 * Serializable holder for the details of one order, with every value, prices included, kept as a
 * String and nothing parsed or checked. All twelve fields are public and also have accessors,
 * apart from orderId, which has a getter but no setter and so can only be assigned through the
 * field itself. toString prints all twelve fields in declaration order, and a null field appears
 * as the text null.
 */
package com.meltavio.cook.mode;

import java.io.Serializable;

public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 5173089152234776012L;

	public String userId;
	public String deviceId;
	public String recipeList;
	public String totalPrice;
	public String devilerTime;
	public String orderNo;
	public String devilerDt;
	public String devilerNode;
	public String couponsId;
	public String payType;
	public String totalFree;
	/**
	 * Read through getOrderId, but written only by direct field access.
	 */
	public String orderId;
	
	public String getOrderId() {
		return orderId;
	}

	
	public String getTotalFree() {
		return totalFree;
	}

	public void setTotalFree(String totalFree) {
		this.totalFree = totalFree;
	}

	public String getCouponsId() {
		return couponsId;
	}

	public void setCouponsId(String couponsId) {
		this.couponsId = couponsId;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getDevilerDt() {
		return devilerDt;
	}

	public void setDevilerDt(String devilerDt) {
		this.devilerDt = devilerDt;
	}

	public String getDevilerNode() {
		return devilerNode;
	}

	public void setDevilerNode(String devilerNode) {
		this.devilerNode = devilerNode;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getRecipeList() {
		return recipeList;
	}

	public void setRecipeList(String recipeList) {
		this.recipeList = recipeList;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getDevilerTime() {
		return devilerTime;
	}

	public void setDevilerTime(String devilerTime) {
		this.devilerTime = devilerTime;
	}

	/**
	 * Each value is concatenated as stored, so a null totalPrice appears as totalPrice=null.
	 */
	@Override
	public String toString() {
		return "OrderInfo [userId=" + userId + ", deviceId=" + deviceId
				+ ", recipeList=" + recipeList + ", totalPrice=" + totalPrice
				+ ", devilerTime=" + devilerTime + ", orderNo=" + orderNo
				+ ", devilerDt=" + devilerDt + ", devilerNode=" + devilerNode
				+ ", couponsId=" + couponsId + ", payType=" + payType
				+ ", totalFree=" + totalFree + ", orderId=" + orderId + "]";
	}
	

}
