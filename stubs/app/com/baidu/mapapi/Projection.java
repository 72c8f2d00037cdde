// Stand-in for the old Baidu map SDK's Projection: a linear projection between microdegrees and the MapView's
// pixels around its centre, 256 * 2^zoom pixels to 360 degrees.
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {
	private final MapView map;

	Projection(MapView map) {
		this.map = map;
	}

	/** Pixels per microdegree. */
	private double scale() {
		return 256 * Math.pow(2, map.zoom) / 360E6;
	}

	public Point toPixels(GeoPoint p, Point out) {
		out.set((int) (map.getWidth() / 2 + (p.getLongitudeE6() - map.center.getLongitudeE6()) * scale()),
				(int) (map.getHeight() / 2 - (p.getLatitudeE6() - map.center.getLatitudeE6()) * scale()));
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		return new GeoPoint((int) (map.center.getLatitudeE6() - (y - map.getHeight() / 2) / scale()),
				(int) (map.center.getLongitudeE6() + (x - map.getWidth() / 2) / scale()));
	}
}
