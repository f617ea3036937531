/*
 * Holds one user's profile as text fields plus a list of BackgroundEntity pictures. Only touxiang
 * and vip have setters, so the other fields keep whatever filled them when the object was built.
 */
package com.dordefen.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's home page as parsed by Gson from requestclienthomepage.php; vip is the permission the
 * viewer granted to this user.
 */
public class ClientInfoEntity {
	String touxiang = null;
	/**
	 * Starts as an empty list, so an adapter such as MyGalleryAdapter, whose getCount calls size
	 * on its list, gets zero pages rather than a null when no pictures were filled in.
	 */
	List<BackgroundEntity> backgoundimg = new ArrayList<BackgroundEntity>();
	String client_name = null;
	String notes = null;
	String fingertimes = null;
	String appointmenttimes = null;
	String pinfen = null;
	String gender = null;
	String birthday = null;
	String address = null;
	String email = null;
	String qq = null;
	String vip = null;
	/**
	 * Latitude and longitude are text, so callers parse them before using them as numbers.
	 */
	String latitude = null;
	String longitude = null;

	public String getTouxiang() {
		return touxiang;
	}

	public void setTouxiang(String touxiang) {
		this.touxiang = touxiang;
	}

	public List<BackgroundEntity> getBackgoundimg() {
		return backgoundimg;
	}

	public String getClient_name() {
		return client_name;
	}

	public String getNotes() {
		return notes;
	}

	public String getFingertimes() {
		return fingertimes;
	}

	public String getAppointmenttimes() {
		return appointmenttimes;
	}

	public String getPinfen() {
		return pinfen;
	}

	public String getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getAddress() {
		return address;
	}

	public String getEmail() {
		return email;
	}

	public String getQq() {
		return qq;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
