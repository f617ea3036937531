/*
 * Four plain text fields, each with a getter and a setter and no checks. Any part never set stays
 * null, so whoever reads this must allow for a missing title, text, link or image.
 */
package com.dordefen.entity;

/**
 * What to share: title, text, link and image URL.
 */
public class OnekeyShareEntity {
	String title = null;
	String text = null;
	String url = null;
	String image = null;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
