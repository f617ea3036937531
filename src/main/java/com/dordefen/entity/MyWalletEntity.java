/*
 * Holds one client's wallet totals as text: a balance, self payments, withdrawals, and incoming
 * and outgoing money each split into a locked and a finished part, reachable only through the
 * paired accessors.
 */
package com.dordefen.entity;

public class MyWalletEntity {
	private String client_id = null;// 用户id
	/**
	 * Every amount is a String, so adding money_inblock and money_infinish needs parsing first;
	 * the class never checks that total_balance agrees with the parts.
	 */
	private String total_balance = null;// 总余额
	private String last_update = null;// 上次更细时间
	private String money_selfpay = null;// 自己付款总数
	private String money_outblock = null;// 别人付款总数，锁定
	private String money_outfinish = null;// 别人付款总数，已完成
	private String money_selfdraw = null;// 提款总数
	private String money_inblock = null;// 别人付款给自己，付款锁定
	/**
	 * Without an initializer this instance field still defaults to null, like the others.
	 */
	private String money_infinish;// 别人付款给自己，付款完毕
	
	public String getTotal_balance() {
		return total_balance;
	}

	public void setTotal_balance(String total_balance) {
		this.total_balance = total_balance;
	}

	public String getMoney_selfpay() {
		return money_selfpay;
	}

	public void setMoney_selfpay(String money_selfpay) {
		this.money_selfpay = money_selfpay;
	}

	public String getMoney_outblock() {
		return money_outblock;
	}

	public void setMoney_outblock(String money_outblock) {
		this.money_outblock = money_outblock;
	}

	public String getMoney_outfinish() {
		return money_outfinish;
	}

	public void setMoney_outfinish(String money_outfinish) {
		this.money_outfinish = money_outfinish;
	}

	public String getMoney_selfdraw() {
		return money_selfdraw;
	}

	public void setMoney_selfdraw(String money_selfdraw) {
		this.money_selfdraw = money_selfdraw;
	}

	public String getMoney_inblock() {
		return money_inblock;
	}

	public void setMoney_inblock(String money_inblock) {
		this.money_inblock = money_inblock;
	}

	public String getMoney_infinish() {
		return money_infinish;
	}

	public void setMoney_infinish(String money_infinish) {
		this.money_infinish = money_infinish;
	}

	public String getClient_id() {
		return client_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public String getLast_update() {
		return last_update;
	}

	public void setLast_update(String last_update) {
		this.last_update = last_update;
	}

	
}
