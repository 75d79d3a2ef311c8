/*
 * A serializable data holder for one user coupon: its identity and batch, when it was obtained and
 * when it is valid, the money and conditions of use, a status and the coupon kind. Fields are
 * public and the accessors plain, so nothing here checks that the start precedes the end or that
 * couType agrees with the filled fields.
 */
package com.meltavio.cook.mode;

import java.io.Serializable;
import java.util.Date;

/**
 * A coupon of the user.
 */
public class Coupons implements Serializable {

	private static final long serialVersionUID = -8016530412256911367L;

	public String id;
	public String name;
	public String batchNo;
	/**
	 * Has a setter and no getter, so readers use the field directly.
	 */
	public Date toObtain;
	public Date effectiveStartTime;
	public Date effectiveEndTime;
	/**
	 * A separate number from couType; the two are set independently.
	 */
	public int type;
	public double freeMoney;
	/** Order total the coupon needs. */
	public String conditionsOfUse;
	public String desc;
	/**
	 * Values are not defined in this class; 0 when never set.
	 */
	public int status;
	/** 1 gift, 2 discount, 3 amount off above a total, 4 free order. */
	public int couType;
	/** Name of the gift recipe. */
	public String recipeName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public void setToObtain(Date toObtain) {
		this.toObtain = toObtain;
	}

	public Date getEffectiveStartTime() {
		return effectiveStartTime;
	}

	public void setEffectiveStartTime(Date effectiveStartTime) {
		this.effectiveStartTime = effectiveStartTime;
	}

	/**
	 * Returns the stored Date itself, so a caller changing it changes the coupon.
	 */
	public Date getEffectiveEndTime() {
		return effectiveEndTime;
	}

	public void setEffectiveEndTime(Date effectiveEndTime) {
		this.effectiveEndTime = effectiveEndTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getFreeMoney() {
		return freeMoney;
	}

	public void setFreeMoney(double freeMoney) {
		this.freeMoney = freeMoney;
	}

	public String getConditionsOfUse() {
		return conditionsOfUse;
	}

	public void setConditionsOfUse(String conditionsOfUse) {
		this.conditionsOfUse = conditionsOfUse;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCouType() {
		return couType;
	}

	public void setCouType(int couType) {
		this.couType = couType;
	}

	public String getRecipeName() {
		return recipeName;
	}

	public void setRecipeName(String recipeName) {
		this.recipeName = recipeName;
	}
}
