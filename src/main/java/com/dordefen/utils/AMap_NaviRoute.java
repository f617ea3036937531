package com.dordefen.utils;

import java.text.DecimalFormat;

/**
 * Straight-line distance between two places on the earth, as display text ("350m", "2.50km").
 */
public class AMap_NaviRoute {

	public static String getDistance(Double lat1, Double lon1, Double lat2, Double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		// Haversine with a mean earth radius of 6,371,000 m. A null coordinate throws on unboxing.
		double m = 6371000 * 2 * Math.asin(Math.sqrt(a));
		// Whole metres below 1000, otherwise kilometres to two places: 2504.6 m gives "2.50km".
		return m < 1000 ? new DecimalFormat("0").format(m) + "m" : new DecimalFormat("0.00").format(m / 1000) + "km";
	}
}
