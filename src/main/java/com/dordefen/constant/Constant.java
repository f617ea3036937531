package com.dordefen.constant;

/**
 * Server bases and the screen size. The bases come from the system property
 * "scalendar.server" (no trailing slash) and point at this machine by default.
 */
public class Constant {

	public static String url = System.getProperty("scalendar.server", "http://127.0.0.1:8086");

	/**
	 * Copied once when the class loads; a later change to url does not reach urls.
	 */
	public static String urls = url;

	/**
	 * Zero until the screen size is stored at run time.
	 */
	public static int DISPLAYWIDTH;

	public static int DISPLAYHEIGHT;
}
