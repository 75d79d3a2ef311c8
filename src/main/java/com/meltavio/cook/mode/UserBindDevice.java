/*
 * Pairs one User with the list of Device objects bound to it. equals compares the two fields one
 * by one, treating two nulls as equal, and any object that is not a UserBindDevice compares as
 * unequal. clone relies on Object.clone, so the copy shares the same User and the same devices
 * list as the original.
 */
package com.meltavio.cook.mode;

import com.meltavio.cook.bluetooth.mode.Device;

import java.io.Serializable;
import java.util.List;

public class UserBindDevice implements Cloneable, Serializable{

	public static final long serialVersionUID = -114505425L;

	public UserBindDevice() {
	}

	public UserBindDevice(User u, List<Device> devices){
		this.u = u;
		this.devices = devices;
	}
	
	public User u;
	public List<Device> devices;

	@Override
	public boolean equals(Object rhs) {
		if (this == rhs) {
			return true;
		}
		UserBindDevice rdOther = null;
		if (rhs instanceof UserBindDevice) {
			rdOther = (UserBindDevice) rhs;
		}
		return (rdOther != null)
				&& ((this.u == rdOther.u) || (this.u != null
						&& rdOther.u != null && this.u.equals(rdOther.u)))
				&& ((this.devices == rdOther.devices) || (this.devices != null
						&& rdOther.devices != null && this.devices
							.equals(rdOther.devices)));
	}

	@Override
	public Object clone() {
		Object obj = null;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false;
		}
		return obj;
	}
}
