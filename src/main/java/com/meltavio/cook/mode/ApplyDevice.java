/*
 * A data holder for one device application: the applicant, company and contact, the address and
 * device code, a numeric review status with its fail reason, and two dates. Fields are public and
 * every accessor is plain, with no checks.
 */
package com.meltavio.cook.mode;

import java.util.Date;

/**
 * One device application of the user and its review state.
 */
public class ApplyDevice {
	public String id;
	public String userId;
	public String customerName;
	public String companyName;
	public String tel;
	public String address;
	public String code;
	/**
	 * An int, so a missing value reads as 0.
	 */
	public int status;
	public String failReason;
	public Date applyDate;
	public Date updateDate;

	public void setId(String id) {
		this.id = id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getFailReason() {
		return failReason;
	}

	public void setFailReason(String failReason) {
		this.failReason = failReason;
	}

	/**
	 * Returns the stored Date itself, so changes made by the caller show in this object.
	 */
	public Date getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(Date applyDate) {
		this.applyDate = applyDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
