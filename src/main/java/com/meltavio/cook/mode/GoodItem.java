/*
 * Reply holder with getters only; list and the strings stay null when their keys are missing.
 */
package com.meltavio.cook.mode;

import java.util.List;

/**
 * Gson reply of the goods list requests.
 */
public class GoodItem {
	public int code;
	public String msg;
	public List<Goods> list;
	public String supplierId;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<Goods> getList() {
		return list;
	}

	public String getSupplierId() {
		return supplierId;
	}
}
