package com.dordefen.entity;

/**
 * One service tile of the browse list, as parsed by Gson; distance is km as text.
 */
public class WaterfallEntity {
	String id = null;
	/**
	 * Kilometres as text; parse before comparing, since as text "10" sorts before "9".
	 */
	String distance = null;
	String service_name = null;
	String service_content = null;
	String img1 = null;

	public String getId() {
		return id;
	}

	public String getDistance() {
		return distance;
	}

	public String getService_name() {
		return service_name;
	}

	public String getService_content() {
		return service_content;
	}

	public String getImg1() {
		return img1;
	}
}
