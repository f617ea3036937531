/*
 * Carries three String values (id, client_id, photourl) for one record, each null until its setter
 * runs, with no validation.
 */
package com.dordefen.entity;

public class BackgroundEntity {
	String id = null;
	String client_id = null;
	String photourl = null;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public String getClient_id() {
		return client_id;
	}

	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}

	public String getPhotourl() {
		return photourl;
	}
}
