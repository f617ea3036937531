package com.dordefen.entity;

import android.graphics.Bitmap;

/**
 * One row of the my-info list: a label on the left, a value on the right, or the portrait.
 */
public class InfoEntity {
	/**
	 * Zero until set.
	 */
	int id;
	String left = null;
	String right = null;
	/**
	 * Null unless this row shows the portrait.
	 */
	Bitmap touxiang = null;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLeft() {
		return left;
	}

	public void setLeft(String left) {
		this.left = left;
	}

	public String getRight() {
		return right;
	}

	public void setRight(String right) {
		this.right = right;
	}

	public Bitmap getTouxiang() {
		return touxiang;
	}

	public void setTouxiang(Bitmap touxiang) {
		this.touxiang = touxiang;
	}
}
