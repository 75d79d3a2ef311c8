/*
 * A plain bean pairing a city name with a list of county names; the accessors store and return the
 * same list object.
 */
package com.meltavio.cook.mode;

import java.util.List;

/**
 * A city with the names of its counties.
 */
public class Cities {
	public String city;
	public List<String> county;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public List<String> getCounty() {
		return county;
	}

	public void setCounty(List<String> county) {
		this.county = county;
	}
}
