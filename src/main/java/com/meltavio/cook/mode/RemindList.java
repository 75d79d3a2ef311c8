/*
 * Holds the remind-settings reply: a code plus a list of the nested list entries. Each entry
 * carries an info text, a msg and an isopen flag.
 */
package com.meltavio.cook.mode;

import java.util.List;

/**
 * Gson reply of the order remind settings: one entry per remind.
 */
public class RemindList {
	public int code;
	/**
	 * The list is null when the reply has no list, so check it before iterating.
	 */
	public List<list> list;

	public int getCode() {
		return code;
	}

	public List<list> getList() {
		return list;
	}

	/**
	 * One remind; isopen is 1 when it is on.
	 */
	public static class list {
		public String info;
		public String msg;
		public int isopen;

		public String getInfo() {
			return info;
		}

		public String getMsg() {
			return msg;
		}

		public int getIsopen() {
			return isopen;
		}
	}
}
