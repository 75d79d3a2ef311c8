/*
 * A serializable value holder: public fields with a few plain getters and setters and no checks,
 * so callers may also read or write the fields directly.
 */
package com.meltavio.cook.bluetooth.mode;

import java.io.Serializable;

/**
 * A cooking device bound to the user; filled from the server's device lists and the local
 * DeviceInfo table.
 */
public class Device implements Serializable {

	/**
	 * Fixed, so serialized Device objects stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 3190427518650173629L;

	public String id;
	public String code;
	public String address;
	public String macAddress;
	public String pairCode;
	public String customName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setPairCode(String pairCode) {
		this.pairCode = pairCode;
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}
}
