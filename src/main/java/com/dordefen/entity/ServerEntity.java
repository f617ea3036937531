/*
 * Describes one service order as seventeen nullable Strings: seller and service display data,
 * price and fee, payment flags, several times and a status. Accessors pass values through
 * unchanged, and toString joins seven of the fields into one string.
 */
package com.dordefen.entity;

public class ServerEntity {
	String id = null;
	String notes = null;
	String seller_name = null;// 卖家网名
	String seller_touxiang = null;// 卖家头像
	String server_touxiang = null;// 服务头像
	String server_name = null;// 服务项目名称
	String server_price = null;// 服务价格
	String server_address = null;// 服务单位地址
	String server_phone = null;// 服务单位电话
	String total_fee = null;// 服务总价
	/**
	 * paid_or_not and had_paid are stored as text and set independently, so nothing here keeps
	 * them consistent with each other or with total_fee.
	 */
	String paid_or_not = null;
	String had_paid = null;
	/**
	 * The four time fields are separate unparsed strings; no order such as start before end is
	 * enforced.
	 */
	String start_time = null;
	String end_time = null;
	String datetime = null;
	String server_time = null;
	String server_status = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getServer_time() {
		return server_time;
	}

	public void setServer_time(String server_time) {
		this.server_time = server_time;
	}

	public String getServer_status() {
		return server_status;
	}

	public void setServer_status(String server_status) {
		this.server_status = server_status;
	}

	public String getHad_paid() {
		return had_paid;
	}

	public void setHad_paid(String had_paid) {
		this.had_paid = had_paid;
	}

	public String getSeller_touxiang() {
		return seller_touxiang;
	}

	public void setSeller_touxiang(String seller_touxiang) {
		this.seller_touxiang = seller_touxiang;
	}

	public String getSeller_name() {
		return seller_name;
	}

	public void setSeller_name(String seller_name) {
		this.seller_name = seller_name;
	}

	public String getServer_touxiang() {
		return server_touxiang;
	}

	public void setServer_touxiang(String server_touxiang) {
		this.server_touxiang = server_touxiang;
	}

	public String getServer_name() {
		return server_name;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	public String getServer_price() {
		return server_price;
	}

	public void setServer_price(String server_price) {
		this.server_price = server_price;
	}

	public String getServer_address() {
		return server_address;
	}

	public void setServer_address(String server_address) {
		this.server_address = server_address;
	}

	public String getServer_phone() {
		return server_phone;
	}

	public void setServer_phone(String server_phone) {
		this.server_phone = server_phone;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getPaid_or_not() {
		return paid_or_not;
	}

	public void setPaid_or_not(String paid_or_not) {
		this.paid_or_not = paid_or_not;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	/**
	 * Concatenates the seven values with no separator, and a null field appears as the text null:
	 * a record with only server_name "A" set yields nullAnullnullnullnullnull. id, notes, the
	 * seller fields, times and status are left out.
	 */
	@Override
	public String toString() {
		return server_touxiang + server_name + server_price + server_address
				+ server_phone + had_paid + total_fee;
	}

}
