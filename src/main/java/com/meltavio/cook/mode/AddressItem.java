/*
 * Gson target for the address list reply: a result code and a list of AddressBean entries. The
 * outer class has getters only, so it is read rather than built, while AddressBean adds setters
 * for editing one address.
 */
package com.meltavio.cook.mode;

import java.io.Serializable;
import java.util.List;

/**
 * Gson reply of the meal address list.
 */
public class AddressItem {
	public int code;
	/**
	 * Stays null when the reply has no list key.
	 */
	public List<AddressBean> list;

	public int getCode() {
		return code;
	}

	public List<AddressBean> getList() {
		return list;
	}

	/**
	 * One meal address. Serializable, as it goes in intents; also stored as JSON in the shared
	 * preferences.
	 */
	public static class AddressBean implements Serializable {

		/**
		 * Fixed, so serialized beans stay readable while the fields remain compatible.
		 */
		private static final long serialVersionUID = 2263948410582719324L;

		public String id;
		public String name;
		/** 0 woman, 1 man. */
		public int sex;
		/** "longitude,latitude". */
		public String location;
		public String address;
		public String addressDetail;
		/** 1 for the address of a bound device. */
		public int type;

		/**
		 * id has no setter, so only Gson or direct field access fills it.
		 */
		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getAddressDetail() {
			return addressDetail;
		}

		public void setAddressDetail(String addressDetail) {
			this.addressDetail = addressDetail;
		}

		public int getType() {
			return type;
		}
	}
}
