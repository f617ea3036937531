/*
 * Static checks on the device's connectivity, GPS setting and local IPv4 address. NetworkTips
 * wraps the connectivity check with a toast for callers that should warn the user.
 */
package com.dordefen.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.cynetia.scalendar.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network state checks.
 */
public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, which counts as offline.
		return info != null && info.isAvailable();
	}

	/**
	 * Same as isNetworkAvailable; when offline it also tells the user.
	 */
	public static boolean NetworkTips(Context context) {
		boolean available = isNetworkAvailable(context);
		if (!available)
			Toast.makeText(context, R.string.tip_network, Toast.LENGTH_SHORT).show();
		return available;
	}

	public static boolean isGpsEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked, so network-based location being on does not make this
		// true.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * The device's IPv4 address on its network, or null. Blocking: call it off the UI thread.
	 */
	public static String getNetWorkIp() {
		try {
			// getNetworkInterfaces may return null, and Collections.list then throws; the catch
			// turns that into a null result.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					// The first non-loopback IPv4 address in enumeration order wins. IPv6
					// addresses are skipped, and when none is found the result is null.
					if (!a.isLoopbackAddress() && a instanceof Inet4Address)
						return a.getHostAddress();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
