/*
 * Public fields only, with no methods, defaults or checks.
 */
package com.meltavio.cook.bluetooth.mode;

/**
 * The values of one cooking log entry sent to the server.
 */
public class CookLog {
	public String userId;
	public String recipeId;
	public String recipeName;
	public String account;
	public String devCode;
}
