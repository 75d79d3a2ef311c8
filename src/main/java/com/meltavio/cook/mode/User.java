/*
 * A serializable user record. The no-arg constructor leaves every field null, the String
 * constructor parses a reply, and setDevList attaches the device list afterwards. serialVersionUID
 * is fixed, so serialized copies stay readable across compatible changes to the class.
 */
package com.meltavio.cook.mode;

import com.meltavio.cook.bluetooth.mode.Device;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user. The JSON constructor reads the "userInfo" object of the login, register or
 * load-user reply; devList is filled by the caller.
 */
public class User implements Serializable {

	private static final long serialVersionUID = -4215873012669431725L;

	public String id;
	public String account;
	public String name;
	public String password;
	public String realName;
	public String roleID;
	public String status;
	public String headerImageUrl;
	public String email;
	/**
	 * devList stays null until setDevList is called.
	 */
	public ArrayList<Device> devList;

	public User() {
	}

	/**
	 * Missing keys and JSON null become null; only text that is not a JSON object with a
	 * "userInfo" object throws.
	 */
	public User(String content) {
		try {
			// getJSONObject throws JSONException when userInfo is absent or is not an object. The
			// catch below turns that into an unchecked exception.
			JSONObject json = new JSONObject(content).getJSONObject("userInfo");
			id = getString(json, "id");
			account = getString(json, "account");
			name = getString(json, "name");
			password = getString(json, "password");
			realName = getString(json, "realName");
			roleID = getString(json, "roleID");
			status = getString(json, "status");
			headerImageUrl = getString(json, "headerImageUrl");
			email = getString(json, "email");
		} catch (JSONException e) {
			// The exception is rethrown unchecked, so callers need no try block. The original
			// JSONException is not attached as the cause.
			throw new IllegalArgumentException("Login Argument must be json content");
		}
	}

	/**
	 * optString with a null fallback gives null for a missing key. A JSON null comes back as the
	 * text "null", and that is mapped to null here. A real string "null" is mapped to null the
	 * same way.
	 */
	private static String getString(JSONObject json, String key) {
		String value = json.optString(key, null);
		return "null".equals(value) ? null : value;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public String getHeaderImageUrl() {
		return headerImageUrl;
	}

	public void setDevList(ArrayList<Device> devList) {
		this.devList = devList;
	}
}
