/*
 * Combines two shapes: a title with an array of hot city names, and a single entry with an int
 * type and text.
 */
package com.dordefen.entity;

public class CityEntity {
	public String title = null;
	public String[] hotCity;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String[] getHotCity() {
		return hotCity;
	}

	/**
	 * The array reference is stored as given, so later changes by the caller show through
	 * getHotCity.
	 */
	public void setHotCity(String[] hotCity) {
		this.hotCity = hotCity;
	}

	public int Citytype = 0;
	public String Citytext;

	public int getCitytype() {
		return Citytype;
	}

	public void setCitytype(int citytype) {
		Citytype = citytype;
	}

	public String getCitytext() {
		return Citytext;
	}

	public void setCitytext(String citytext) {
		Citytext = citytext;
	}
}
