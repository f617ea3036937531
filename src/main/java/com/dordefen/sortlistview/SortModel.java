/*
 * Holds one person's fields, all as text except id. sortLetters is a one-letter key derived from
 * the name, and the sort and section code read it.
 */
package com.dordefen.sortlistview;

/**
 * One person of the friend (or nearby) list; also a row of the local DbUtils table that caches
 * the friend list.
 */
public class SortModel {
	private int id;
	private String userid;
	private String phone;
	private String username;
	/**
	 * Coordinates are kept as text; SortAdapter parses them and skips the distance when they don't
	 * parse.
	 */
	private String longitude;
	private String latitude;
	private String txurl;
	/**
	 * "A" to "Z", or "#", as RequestAllListTask sets it.
	 */
	private String sortLetters;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getTxurl() {
		return txurl;
	}

	public void setTxurl(String txurl) {
		this.txurl = txurl;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
