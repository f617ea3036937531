/*
 * Holds the signed-in account: login data (phone, password, token), profile text fields and a
 * portrait Bitmap. No field has an initialiser, so each starts null until set. client_id,
 * client_type, workphone, homephone and datetime have setters but no getters, so their values are
 * kept but nothing in this class hands them back.
 */
package com.dordefen.entity;

import android.graphics.Bitmap;

/**
 * The logged-in user, kept by DbUtils (id is the key). The portrait is a Bitmap, which is not stored:
 * it is cached in ACache by phone.
 */
public class UserEntity {
	/**
	 * Every field except portraotUri is a String, so dates, phone numbers and the id keep exactly
	 * the form they were given in.
	 */
	String id;
	String phone;
	String password;
	String token;
	/**
	 * transient marks the Bitmap to be skipped by serializers that honour the modifier (Gson does
	 * by default). A copy rebuilt from stored data therefore has a null portrait until
	 * setPortraotUri is called again.
	 */
	transient Bitmap portraotUri;
	String client_id;
	String client_name;
	String client_type;
	String email;
	String wechat;
	String qq;
	String gender;
	String birthday;
	String workphone;
	String address;
	String homephone;
	String notes;
	String datetime;
	String realname;
	String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Bitmap getPortraotUri() {
		return portraotUri;
	}

	public void setPortraotUri(Bitmap portraotUri) {
		this.portraotUri = portraotUri;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public String getClient_name() {
		return client_name;
	}

	public void setClient_name(String client_name) {
		this.client_name = client_name;
	}

	public void setClient_type(String client_type) {
		this.client_type = client_type;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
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

	public void setWorkphone(String workphone) {
		this.workphone = workphone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setHomephone(String homephone) {
		this.homephone = homephone;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
