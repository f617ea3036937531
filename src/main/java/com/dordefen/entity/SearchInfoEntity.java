/*
 * Keeps the profile of one looked-up user as text fields plus a portrait Bitmap. Each field has a
 * getter and a setter, so it can be filled piece by piece from a lookup.
 */
package com.dordefen.entity;

import android.graphics.Bitmap;

/**
 * A user found by phone; absent values are the text "null", never null, and touxiang is the
 * downloaded portrait.
 */
public class SearchInfoEntity {
	/**
	 * Starts as the four-letter text "null", so a field never set passes a != null test. Callers
	 * compare with "null".equals(...) instead. The setters accept a real null, so the default
	 * holds only for fields never set.
	 */
	String id = "null";
	String client_name = "null";
	String email = "null";
	String phone = "null";
	String address = "null";
	String server = "null";
	String realname = "null";
	String gender = "null";
	String birthday = "null";
	String qq = "null";
	/**
	 * The only field that starts as a real null; check it before drawing the portrait.
	 */
	Bitmap touxiang = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClient_name() {
		return client_name;
	}

	public void setClient_name(String client_name) {
		this.client_name = client_name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public Bitmap getTouxiang() {
		return touxiang;
	}

	public void setTouxiang(Bitmap touxiang) {
		this.touxiang = touxiang;
	}
}
