// Stand-in for the old Baidu map SDK's MapController: moves and zooms a MapView (zoom 3 to 18).
package com.baidu.mapapi;

public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void animateTo(GeoPoint point) {
		map.center = point;
		map.refresh();
	}

	public int setZoom(int zoom) {
		map.zoom = Math.max(3, Math.min(18, zoom));
		map.refresh();
		return map.zoom;
	}

	/** The largest zoom that shows the given spans within the map's size. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		double fit = Math.min(map.getWidth() / (double) lonSpanE6, map.getHeight() / (double) latSpanE6) * 360E6 / 256;
		setZoom((int) Math.floor(Math.log(fit) / Math.log(2)));
	}
}
