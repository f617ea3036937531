/*
 * Holds one appointment as strings plus an int id, with a getter and a setter for every field, so
 * it can be filled field by field or by a parser. Fields marked @SerializedName have a JSON key
 * that differs from the Java name for Gson: the data uses the annotated key, while code goes
 * through the field's own getter and setter.
 */
package com.dordefen.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One appointment (calendar entry); filled by hand from requestscheduler.php or by Gson, where the
 * JSON keys that differ from the field names are mapped.
 */
public class AppointmentEntity {
	/**
	 * Gson reads and writes this under "notes"; code sees it as getApmcontent.
	 */
	@SerializedName("notes")
	String apmcontent = null;
	/**
	 * Times are kept as text; nothing here parses or checks their format or that the end follows
	 * the start.
	 */
	String starttime = null;
	String endtime = null;
	String client_id = null;
	String service_id = null;
	/**
	 * An int, unlike the other ids, so it is 0 until set or filled, and 0 cannot be told apart
	 * from a missing id.
	 */
	@SerializedName("appointmentid")
	int appointment_id;
	/**
	 * Key "datetime" fills date. Unannotated fields such as starttime and endtime use their own
	 * names as keys.
	 */
	@SerializedName("datetime")
	String date = null;
	/**
	 * Key "paid_or_not"; the value is text, not a boolean, so callers compare strings.
	 */
	@SerializedName("paid_or_not")
	String paid_ornot = null;
	String repeat_id = null;
	/**
	 * Key "friend_name". Renaming this field or its accessors leaves the key unchanged, because
	 * the annotation fixes it.
	 */
	@SerializedName("friend_name")
	String fridend_name = null;
	String friend_id1 = null;
	/**
	 * Key "price" fills prices as a String, so an amount keeps the exact text form it arrived in.
	 */
	@SerializedName("price")
	String prices = null;
	String address = null;
	String client_phone = null;
	String private_or_not = null;
	String service_name = null;
	String paidmoney = null;
	/**
	 * Like paid_ornot and private_or_not, this flag is text; its meaning depends on the strings
	 * the data uses.
	 */
	String isconfirm = null;
	String client_name = null;
	String friend_phone = null;

	public String getApmcontent() {
		return apmcontent;
	}

	public void setApmcontent(String apmcontent) {
		this.apmcontent = apmcontent;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getClient_id() {
		return client_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public int getAppointment_id() {
		return appointment_id;
	}

	public void setAppointment_id(int appointment_id) {
		this.appointment_id = appointment_id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPaid_ornot() {
		return paid_ornot;
	}

	public void setPaid_ornot(String paid_ornot) {
		this.paid_ornot = paid_ornot;
	}

	public String getRepeat_id() {
		return repeat_id;
	}

	public void setRepeat_id(String repeat_id) {
		this.repeat_id = repeat_id;
	}

	public String getFridend_name() {
		return fridend_name;
	}

	public void setFridend_name(String fridend_name) {
		this.fridend_name = fridend_name;
	}

	public String getFriend_id1() {
		return friend_id1;
	}

	public void setFriend_id1(String friend_id1) {
		this.friend_id1 = friend_id1;
	}

	public String getPrices() {
		return prices;
	}

	public void setPrices(String prices) {
		this.prices = prices;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getClient_phone() {
		return client_phone;
	}

	public void setClient_phone(String client_phone) {
		this.client_phone = client_phone;
	}

	public String getPrivate_or_not() {
		return private_or_not;
	}

	public void setPrivate_or_not(String private_or_not) {
		this.private_or_not = private_or_not;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public String getPaidmoney() {
		return paidmoney;
	}

	public void setPaidmoney(String paidmoney) {
		this.paidmoney = paidmoney;
	}

	public String getIsconfirm() {
		return isconfirm;
	}

	public void setIsconfirm(String isconfirm) {
		this.isconfirm = isconfirm;
	}

	public String getClient_name() {
		return client_name;
	}

	public void setClient_name(String client_name) {
		this.client_name = client_name;
	}

	public String getFriend_phone() {
		return friend_phone;
	}

	public void setFriend_phone(String friend_phone) {
		this.friend_phone = friend_phone;
	}
}
