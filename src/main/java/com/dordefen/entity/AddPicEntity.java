/*
 * Tracks one picture slot's upload progress: a state code from the four constants, an optional
 * local file path and a server-side image number, all public so callers may skip the setters.
 */
package com.dordefen.entity;

//头像上传 实体类
public class AddPicEntity {
	public final static int STATE = 0;// 表示已退去删除标示
	public final static int STATE1 = 1;// 上Picview已经加 但是没用参加服务器的上传
	public final static int STATE2 = 2;// 上Picview已经加 但是参加服务器的上传失败
	public final static int STATE3 = 3;// 上传服务器之后，成功了。没有图片路径，只有对应的返回标识号
	/**
	 * New instances start at STATE (0); setState stores any int, not only the four constants.
	 */
	public int state = STATE;
	public String filepath = null;// 本地图片路径，不一定有的
	public String imgnumber = null;// 服务器端图片标识号，一定有的

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getImgnumber() {
		return imgnumber;
	}

	public void setImgnumber(String imgnumber) {
		this.imgnumber = imgnumber;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
