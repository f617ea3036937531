/*
 * Pairs a header title with an array of hot tags, and separately an int tag type with tag text;
 * all fields are public and start at 0 or null.
 */
package com.dordefen.entity;

public class TagEntity {
	public int Tagtype = 0;
	public String title = null;
	public String Tagtext = null;
	public String[] hotTag = null;
	public String[] getHotTag() {
		return hotTag;
	}
	public void setHotTag(String[] hotTag) {
		this.hotTag = hotTag;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getTagtype() {
		return Tagtype;
	}
	public void setTagtype(int tagtype) {
		Tagtype = tagtype;
	}
	public String getTagtext() {
		return Tagtext;
	}
	public void setTagtext(String tagtext) {
		Tagtext = tagtext;
	}
	
}
