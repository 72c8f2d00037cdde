// Stand-in for the old Baidu map SDK's GeoPoint: a position in integer microdegrees.
package com.baidu.mapapi;

public class GeoPoint {
	private final int latE6, lngE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		latE6 = latitudeE6;
		lngE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latE6;
	}

	public int getLongitudeE6() {
		return lngE6;
	}
}
