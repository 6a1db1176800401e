/*
 * Serializable city record with an id, a name and a hot-city flag.
 */
package com.privavan.taokeba.bean;

import java.io.Serializable;

public class CityBean implements Serializable {

	/**
	 * id : 1
	 * isHotCity : 0
	 * name : 北京
	 */

	private int id;
	/**
	 * Kept as a string rather than a number or boolean (the sample shows 0), so compare it as
	 * text.
	 */
	private String isHotCity;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIsHotCity() {
		return isHotCity;
	}

	public void setIsHotCity(String isHotCity) {
		this.isHotCity = isHotCity;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
