/*
 * A plain bean for a province name and its list of Cities; the accessors do no checks, and cities
 * may be null.
 */
package com.meltavio.cook.mode;

import java.util.List;

/**
 * A province with its cities, for the device application address.
 */
public class ApplyArea {
	public String province;
	public List<Cities> cities;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public List<Cities> getCities() {
		return cities;
	}

	public void setCities(List<Cities> cities) {
		this.cities = cities;
	}
}
