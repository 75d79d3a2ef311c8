/*
 * Used where only a reply's code and message matter. Both are public fields that can also be read
 * through getters.
 */
package com.meltavio.cook.mode;

/**
 * Gson reply that carries only a code and a message.
 */
public class SimpleResult {
	public int code;
	public String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
