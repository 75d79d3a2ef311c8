/*
 * Holds one home-page advert as public fields with bean accessors. type selects banner or square
 * advert, url is what the advert opens, and isEnable and isLogin decide whether it is shown and
 * whether opening it needs a login.
 */
package com.meltavio.cook.mode;

/**
 * An advert of the home page: type 1 is a banner, type 2 the square advert.
 */
public class GuanGaoYeMode {
	public String cover;
	public String title;
	public int type;
	public String url;
	/** "1" when the banner is shown. */
	public String isEnable;
	/** 1 when opening the advert needs a login. */
	public int isLogin;

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * isEnable has a setter but no getter, so readers use the public field directly.
	 */
	public void setIsEnable(String isEnable) {
		this.isEnable = isEnable;
	}

	public int getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(int isLogin) {
		this.isLogin = isLogin;
	}
}
