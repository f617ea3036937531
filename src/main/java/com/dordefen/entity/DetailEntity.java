/*
 * Describes one row of a list that mixes several layouts. Each row sets only the fields its layout
 * uses, and the rest stay null. Every field has a getter and a setter, so rows are built by hand,
 * one per part of a service's details.
 */
package com.dordefen.entity;

import java.util.List;

/**
 * One row of the service detail list; type 0 name and content, 1 picture, 2 likes, 3 comment
 * header, 4 comment, 5 footer.
 */
public class DetailEntity {
	/**
	 * Defaults to 0, so a row built without setType is handled as type 0.
	 */
	int type;
	String servicename = null;
	String servicecontent = null;
	String serviceimage = null;
	String username = null;
	String userface = null;
	String commenttime = null;
	String comments = null;
	/**
	 * Reuses AllDetailEntity.Fingerlist, so a service's like list can be handed over as is. Unlike
	 * in that class, it is null, not empty, until set.
	 */
	List<AllDetailEntity.Fingerlist> fingers = null;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getServicename() {
		return servicename;
	}

	public void setServicename(String servicename) {
		this.servicename = servicename;
	}

	public String getServicecontent() {
		return servicecontent;
	}

	public void setServicecontent(String servicecontent) {
		this.servicecontent = servicecontent;
	}

	public String getServiceimage() {
		return serviceimage;
	}

	public void setServiceimage(String serviceimage) {
		this.serviceimage = serviceimage;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserface() {
		return userface;
	}

	public void setUserface(String userface) {
		this.userface = userface;
	}

	public String getCommenttime() {
		return commenttime;
	}

	public void setCommenttime(String commenttime) {
		this.commenttime = commenttime;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public List<AllDetailEntity.Fingerlist> getfingers() {
		return fingers;
	}

	public void setfingers(List<AllDetailEntity.Fingerlist> fingers) {
		this.fingers = fingers;
	}
}
