/*
 * Holds one service as text fields. Because it is Serializable, it can travel as a Serializable
 * extra in a Bundle or Intent. No serialVersionUID is declared, so the JVM derives one from the
 * class shape, and adding or removing a field stops older serialized copies from being read back.
 */
package com.dordefen.entity;

import java.io.Serializable;

/**
 * One service offered by a user, as parsed by Gson from requestservicefromid.php; prices in yuan.
 */
public class MServiceEntity implements Serializable {
	/**
	 * id and img1 have only getters; they keep whatever value the object was filled with.
	 */
	String id = null;
	String client_id = null;
	String service_name = null;
	String service_content = null;
	String service_type = null;
	/**
	 * Price and unit are text; nothing here parses or checks them.
	 */
	String service_price = null;
	String service_unit = null;
	String service_address = null;
	String img1 = null;

	public String getId() {
		return id;
	}

	public String getClient_id() {
		return client_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public String getService_content() {
		return service_content;
	}

	public void setService_content(String service_content) {
		this.service_content = service_content;
	}

	public String getService_type() {
		return service_type;
	}

	public void setService_type(String service_type) {
		this.service_type = service_type;
	}

	public String getService_price() {
		return service_price;
	}

	public void setService_price(String service_price) {
		this.service_price = service_price;
	}

	public String getService_unit() {
		return service_unit;
	}

	public void setService_unit(String service_unit) {
		this.service_unit = service_unit;
	}

	public String getService_address() {
		return service_address;
	}

	public void setService_address(String service_address) {
		this.service_address = service_address;
	}

	public String getImg1() {
		return img1;
	}
}
