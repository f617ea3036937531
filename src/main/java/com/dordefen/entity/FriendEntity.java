/*
 * Holds one relationship row as seven nullable Strings, each with a plain getter and setter and no
 * validation.
 */
package com.dordefen.entity;

public class FriendEntity {
	String relationship_id = null;
	String me_id = null;
	String friend_id = null;
	/**
	 * isdeleted and vip are text rather than boolean, so callers must compare the string value
	 * themselves; null means never set.
	 */
	String isdeleted = null;
	String vip = null;
	/**
	 * datetime is an unparsed string; ordering or date arithmetic needs explicit parsing first.
	 */
	String datetime = null;
	String phone = null;

	public String getRelationship_id() {
		return relationship_id;
	}

	public void setRelationship_id(String relationship_id) {
		this.relationship_id = relationship_id;
	}

	public String getMe_id() {
		return me_id;
	}

	public void setMe_id(String me_id) {
		this.me_id = me_id;
	}

	public String getFriend_id() {
		return friend_id;
	}

	public void setFriend_id(String friend_id) {
		this.friend_id = friend_id;
	}

	public String getIsdeleted() {
		return isdeleted;
	}

	public void setIsdeleted(String isdeleted) {
		this.isdeleted = isdeleted;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
