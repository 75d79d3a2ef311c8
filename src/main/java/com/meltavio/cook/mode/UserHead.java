package com.meltavio.cook.mode;

/**
 * Reply of the head picture upload: the address of the new picture.
 */
public class UserHead {
	public String url;

	public String getUrl() {
		return url;
	}
}
