package com.dordefen.entity;

import android.graphics.Bitmap;

/**
 * One row of the "mine" list: the user row (portrait, name, phone) or a menu row (icon, text).
 */
public class MyEntity {
	/**
	 * Zero until set; icon is also 0 until set.
	 */
	int id;
	/**
	 * Set-only here; no getter reads the portrait back.
	 */
	Bitmap touxiang = null;
	String name = null;
	String phone = null;
	int icon;
	String content = null;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTouxiang(Bitmap touxiang) {
		this.touxiang = touxiang;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
