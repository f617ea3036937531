/*
 * Records one payment transaction as seven private nullable Strings with pass-through accessors
 * and no parsing.
 */
package com.dordefen.entity;

public class WalletDetailEntity {
	private String order_num = null;// 按照服务器端格式，时间戳加商品代号
	private String client_id = null;// 卖方买方的id
	private String pay_signal = null;// 支付signal的值
	/**
	 * pay_money is text, so totals across several records need parsing before addition.
	 */
	private String pay_money = null;// 支付总金额
	private String datetime = null;// 付款时间，显示的是设置时间，不是查询时间
	private String trade_type = null;// 交易周期
	/**
	 * The setter stores whatever it is given, so a caller must treat null or blank as no id before
	 * splitting; splitting "12,15" on "," then yields the two ids 12 and 15.
	 */
	private String appointmentid = null;// 预约编号，可能是合并约单，为空 或者空格，如果有，按照“,”分开

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getClient_id() {
		return client_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public String getPay_signal() {
		return pay_signal;
	}

	public void setPay_signal(String pay_signal) {
		this.pay_signal = pay_signal;
	}

	public String getPay_money() {
		return pay_money;
	}

	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getTrade_type() {
		return trade_type;
	}

	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}

	public String getAppointmentid() {
		return appointmentid;
	}

	public void setAppointmentid(String appointmentid) {
		this.appointmentid = appointmentid;
	}

}
