package com.dordefen.entity;

/**
 * One row of a message list: who, the last thing said and when.
 */
public class MessageEntity {
	/**
	 * No setters: every value stays null unless filled through the fields.
	 */
	String username = null;
	String lastsay = null;
	String time = null;

	public String getUsername() {
		return username;
	}

	public String getLastsay() {
		return lastsay;
	}

	public String getTime() {
		return time;
	}
}
