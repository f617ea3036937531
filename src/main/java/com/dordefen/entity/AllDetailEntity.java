/*
 * Carries one service record: its owner's data, picture URLs in nine separate fields (img1 to
 * img9), and two nested lists whose elements are small getter-only holders. Apart from settouxiang
 * there are no setters, so values arrive by direct field filling and touxiang alone can be
 * replaced afterwards.
 */
package com.dordefen.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A service with its owner, pictures, likes (fingerlist) and comments (liuyanlist), as parsed by
 * Gson from requestserviceinfo.php.
 */
public class AllDetailEntity {
	String client_id = null;
	String client_name = null;
	String phone = null;
	String service_name = null;
	String service_content = null;
	String service_type = null;
	String service_price = null;
	String service_unit = null;
	String address = null;
	String pinfen = null;
	String touxiang = null;
	/**
	 * Nine single fields, not a list, so a reader tests each one for null to learn how many
	 * pictures there are.
	 */
	String img1 = null;
	String img2 = null;
	String img3 = null;
	String img4 = null;
	String img5 = null;
	String img6 = null;
	String img7 = null;
	String img8 = null;
	String img9 = null;
	/**
	 * Both lists start empty, so the getters return an empty list rather than null for a record
	 * with no comments or likes filled in.
	 */
	List<Liuyanlist> liuyanlist = new ArrayList<Liuyanlist>();
	List<Fingerlist> fingerlist = new ArrayList<Fingerlist>();

	public String getClient_id() {
		return client_id;
	}

	public String getClient_name() {
		return client_name;
	}

	public String getPhone() {
		return phone;
	}

	public String getService_name() {
		return service_name;
	}

	public String getService_content() {
		return service_content;
	}

	public String getService_type() {
		return service_type;
	}

	public String getService_price() {
		return service_price;
	}

	public String getService_unit() {
		return service_unit;
	}

	public String getAddress() {
		return address;
	}

	public String getPinfen() {
		return pinfen;
	}

	public String gettouxiang() {
		return touxiang;
	}

	public void settouxiang(String touxiang) {
		this.touxiang = touxiang;
	}

	public String getImg1() {
		return img1;
	}

	public String getImg2() {
		return img2;
	}

	public String getImg3() {
		return img3;
	}

	public String getImg4() {
		return img4;
	}

	public String getImg5() {
		return img5;
	}

	public String getImg6() {
		return img6;
	}

	public String getImg7() {
		return img7;
	}

	public String getImg8() {
		return img8;
	}

	public String getImg9() {
		return img9;
	}

	public List<Liuyanlist> getLiuyanlist() {
		return liuyanlist;
	}

	public List<Fingerlist> getFingerlist() {
		return fingerlist;
	}

	/**
	 * Both nested classes are static, so each list element can be created without an outer
	 * AllDetailEntity.
	 */
	public static class Liuyanlist {
		String liuyanren = null;
		String pingluntouxiang = null;
		String addtime = null;
		String content = null;

		public String getLiuyanren() {
			return liuyanren;
		}

		public String getPingluntouxiang() {
			return pingluntouxiang;
		}

		public String getAddtime() {
			return addtime;
		}

		public String getContent() {
			return content;
		}
	}

	public static class Fingerlist {
		String fingertouxiang = null;

		public String getFingertouxiang() {
			return fingertouxiang;
		}
	}
}
