/*
 * A read-only view of the guide-dialog reply: the fields are filled by JSON mapping and read back
 * through getters.
 */
package com.meltavio.cook.mode;

/**
 * Gson reply that tells whether the guide dialog is shown; isshow is 1 for yes.
 */
public class IsShowDialogBean {
	public int code;
	public String msg;
	public int isshow;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public int getIsshow() {
		return isshow;
	}
}
